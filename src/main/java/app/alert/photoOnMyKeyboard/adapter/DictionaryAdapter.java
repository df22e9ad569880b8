/*
 * Binds a list of DictionaryItem rows to the dictionary_item layout, showing each word with an
 * icon for whether it is available and a background that alternates by row. Rows are recycled
 * through the convert view, with a ViewHolder stored as its tag, so child views are looked up only
 * when a row is first inflated.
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

public class DictionaryAdapter extends BaseAdapter {
    /**
     * Caches the three child views of an inflated row so a recycled row needs no findViewById
     * calls.
     */
    private class ViewHolder {
        ImageView icon;
        RelativeLayout rowLayout;

        TextView word;

    }

    ArrayList<DictionaryItem> items = new ArrayList<>();

    Activity activity;

    public DictionaryAdapter(final Activity activity, ArrayList<DictionaryItem> items) {
        this.activity = activity;
        // The caller's list itself is kept in place of the empty initial one, and the adapter
        // reads whatever that list holds at each call.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final ViewHolder holder;

        if (convertView == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.dictionary_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) vi.findViewById(R.id.imageView1);
            holder.word = (TextView) vi.findViewById(R.id.textView1);
            holder.rowLayout = (RelativeLayout) vi.findViewById(R.id.rl_item);

            // The holder rides on the view's tag; the else branch below reads it back for a
            // recycled row.
            vi.setTag(holder);

        } else {

            holder = (ViewHolder) vi.getTag();
        }
        final DictionaryItem item = (DictionaryItem) getItem(position);

        // Both branches set a background because a recycled row still carries the one from its
        // last position: even positions (0, 2, ...) get the stripe drawable, odd ones are
        // transparent.
        if (position % 2 != 0) {

            holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {

            holder.rowLayout.setBackgroundResource(R.drawable.rl_list_patti);
        }

        // The icon is likewise set in both cases: available items show ic_available, others
        // ic_download.
        if (item.available) {
            holder.icon.setBackgroundResource(R.drawable.ic_available);
        } else {
            holder.icon.setBackgroundResource(R.drawable.ic_download);
        }

        holder.word.setText(item.word);
        return vi;
    }

}
