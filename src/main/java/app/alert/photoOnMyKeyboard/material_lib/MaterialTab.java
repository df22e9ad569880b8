package app.alert.photoOnMyKeyboard.material_lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a MaterialTabHost: a text label; its position is its index in the host.
 */
public class MaterialTab {
    final TextView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
