/*
 * Supplies a list or grid with one cell per int in the colors array: each cell is a padded
 * RelativeLayout holding a centred circle filled with that color. The circle's side comes from a
 * dimension resource read once in the constructor, and every cell uses the same size.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.alert.photoOnMyKeyboard.R;

public class ColorAdapter extends BaseAdapter {
    Context context = null;
    int[] colors;
    int colorSize;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        // colorSize is the circle's side in pixels: getDimension converts the resource to pixels
        // and the cast drops the fraction, e.g. 31.5 becomes 31.
        colorSize = (int) context.getResources().getDimension(R.dimen.color_size);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh cell is built on every call and the recycled view argument is ignored, so
        // nothing from an earlier binding carries over.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels, not dp.
        layout.setPadding(10, 10, 10, 10);
        ImageView imageView = new ImageView(context);

        // mutate so each circle keeps its own color
        GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.circular_shape).mutate();
        // getItem boxes the int color; the cast back to Integer unboxes it for setColor.
        shape.setColor(((Integer) getItem(position)));
        // setBackground exists from API 16 (JELLY_BEAN); older releases only have
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(shape);
        } else {
            imageView.setBackgroundDrawable(shape);
        }
        // The circle is a colorSize square centred in the padded cell.
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(colorSize, colorSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        layout.addView(imageView);
        return layout;
    }
}
