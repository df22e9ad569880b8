package app.alert.photoOnMyKeyboard.material_lib;

/**
 * Told by a MaterialTabHost which of its tabs the user picked.
 */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
