package app.alert.photoOnMyKeyboard.material_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of tabs of equal width. A tap selects a tab and tells the listeners; the selected tab is
 * shown fully opaque, the others dimmed.
 */
public class MaterialTabHost extends LinearLayout {
    private final ArrayList<MaterialTab> tabs = new ArrayList<MaterialTab>();
    private int selected = -1;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(0xFF3F51B5);
        }
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    /** Adds the tab at the end; the first tab added starts selected. */
    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.position == selected) {
                    if (tab.listener != null) {
                        tab.listener.onTabReselected(tab);
                    }
                    return;
                }
                MaterialTab old = selected >= 0 ? tabs.get(selected) : null;
                setSelectedNavigationItem(tab.position);
                if (old != null && old.listener != null) {
                    old.listener.onTabUnselected(old);
                }
                if (tab.listener != null) {
                    tab.listener.onTabSelected(tab);
                }
            }
        });
        setSelectedNavigationItem(selected < 0 ? 0 : selected);
    }

    /** Marks the tab at this position as selected without telling the listeners (the pager calls it). */
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs) {
            tab.view.setSelected(tab.position == position);
            tab.view.setAlpha(tab.position == position ? 1f : 0.6f);
        }
    }
}
