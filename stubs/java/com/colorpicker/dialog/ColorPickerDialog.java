// Stand-in for a colour picker dialog library (com.colorpicker.dialog), which no registry here serves:
// a dialog of colour swatches, drawn by the app's own ColorAdapter, that reports the one picked.
package com.colorpicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.alert.photoOnMyKeyboard.adapter.ColorAdapter;

public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void onColorPicked(int position, int color);

        void onCancel();
    }

    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFF795548, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722};

    private OnColorPickedListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        setTitle("Pick a colour");
        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setAdapter(new ColorAdapter(context, COLORS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onColorPicked(position, COLORS[position]);
                }
            }
        });
        setContentView(grid);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public ColorPickerDialog setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
        return this;
    }
}
