/*
 * Lists sample texts for fancy fonts, one row per string, highlights the row at
 * AppConfig.selectedIndex and passes the tapped position to SimpleIME.commitFancyFont. New rows
 * get black text at AppConfig.fontSize when first inflated; a recycled row keeps that styling, and
 * only its background, text and click listener are rebound.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.FancyThemes;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.util.ArrayList;

public class FancyFontAdapter extends BaseAdapter {

    Context context = null;
    ArrayList<String> items;
    private LayoutInflater inflater;
    int columns;

    public FancyFontAdapter(Context context, ArrayList<String> items, int keyboardHeight) {
        this.context = context;
        this.items = items;
        // columns is a third of the keyboard height passed in, e.g. 600 gives 200; integer
        // division drops any remainder.
        this.columns = keyboardHeight / 3;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public String getEntry(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Colour and size are applied only at inflation, so a later change to AppConfig.fontSize
        // reaches newly inflated rows only.
        if (v == null) {
            v = inflater.inflate(R.layout.fancyfont_item, null);
            ViewHolder holder = new ViewHolder();
            holder.label = (TextView) v.findViewById(R.id.hint_item);
            holder.container = (RelativeLayout) v.findViewById(R.id.items_lay);
            holder.label.setTextColor((android.graphics.Color.BLACK));
            holder.label.setTextSize(AppConfig.fontSize);
            v.setTag(holder);
        }
        final ViewHolder hold = (ViewHolder) v.getTag();

        // Both branches set the container background, since a recycled row keeps the state of its
        // previous position.
        if (position == AppConfig.selectedIndex) {

            hold.container.setBackgroundResource(R.drawable.fancy_selected);

        } else {
            hold.container.setBackgroundResource(R.drawable.fancy_unselected);
        }
        // The row at FancyThemes.fontList.size() - 1 gets the download stripe, even if selected.
        // This relies on items lining up with themes.
        if (position == FancyThemes.fontList.size() - 1) {
            hold.container.setBackgroundResource(R.drawable.fancydownloadpatti);

        }

        // Label text is the item at the same position that the click hands to commitFancyFont.
        hold.label.setText(items.get(position));

        // A new listener per bind captures this row's position.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((SimpleIME) SimpleIME.instance).commitFancyFont(position);
            }
        });
        // The root is made transparent; the row's state shows only through the container
        // background set above.
        v.setBackgroundColor(Color.TRANSPARENT);
        return v;
    }

    static class ViewHolder {

        protected TextView label;
        protected RelativeLayout container;
    }
}
