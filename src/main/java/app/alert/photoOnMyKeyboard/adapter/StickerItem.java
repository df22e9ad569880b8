/*
 * Plain record for one sticker or pack entry; the adapters here read name and kind, and isSelected
 * starts false because no constructor sets it.
 */
package app.alert.photoOnMyKeyboard.adapter;

public class StickerItem {
    public String name;
    public boolean isDefault;
    public int kind;
    public String title;
    public String iconName;
    public boolean isSelected;

    public StickerItem(String name, boolean isDefault, int kind, String title, String iconName) {
        this.name = name;
        this.isDefault = isDefault;
        this.kind = kind;
        this.title = title;
        this.iconName = iconName;
    }
}
