/*
 * Backs a list of SelectableName entries, inflating dictionary_item rows and caching their three
 * child views in a holder stored as the row's tag, so a recycled row skips the findViewById
 * lookups. getView is the only place where item data reaches the views: it stripes the row
 * background by position, picks the icon from the item's flag and writes its label.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;

import java.util.ArrayList;

/**
 * Fancy-font download list: each row shows an "available" icon when item.selected is true, otherwise a
 * download icon.
 */
public class FancyFontDownloadAdapter extends BaseAdapter {

    Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter shares that
     * list and its changes show after notifyDataSetChanged.
     */
    ArrayList<SelectableName> items = new ArrayList<SelectableName>();

    public FancyFontDownloadAdapter(Activity activity,
                              ArrayList<SelectableName> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        DictionaryViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(
                    R.layout.dictionary_item, null);
            holder = new DictionaryViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.imageView1);
            holder.title = (TextView) view.findViewById(R.id.textView1);
            holder.row = (RelativeLayout) view.findViewById(R.id.rl_item);
            view.setTag(holder);
        } else {
            holder = (DictionaryViewHolder) view.getTag();
        }
        SelectableName item = (SelectableName) getItem(i);
        // Even positions (0, 2, 4) get the striped drawable and odd ones go transparent; both
        // branches set a background so a recycled row never keeps the stripe of its previous
        // position.
        if (i % 2 == 0)
            holder.row.setBackgroundResource(R.drawable.rl_list_patti);
        else
            holder.row.setBackgroundColor(Color.TRANSPARENT);
        if (item.selected) {
            holder.icon.setBackgroundResource(R.drawable.ic_available);

        } else {
            holder.icon.setBackgroundResource(R.drawable.ic_download);
        }
        holder.title.setText(item.label);
        return view;
    }

    private class DictionaryViewHolder {

        TextView title;
        ImageView icon;
        RelativeLayout row;
    }
}
