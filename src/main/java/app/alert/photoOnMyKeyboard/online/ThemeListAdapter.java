/*
 * Feeds NameFlagPair items to an AdapterView. Each row shows a thumbnail of the item's name and a
 * checkbox that is visible only when the name equals selectedKey. When the item's flag is set,
 * Picasso loads the name scaled to fit the view; otherwise a new ThumbnailTask is started for it
 * on every bind.
 */
package app.alert.photoOnMyKeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.asynctasks.ThumbnailTask;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ThemeListAdapter extends BaseAdapter
{

    private Activity activity;
    private ArrayList<NameFlagPair> items;
    String selectedKey;
    PackageManager packageManager;

    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    ThumbnailTask loadTask;

    public ThemeListAdapter(Activity act, ArrayList<NameFlagPair> items, String selectedKey)
    {
        this.selectedKey = selectedKey;
        activity = act;
        this.items = items;
        packageManager = act.getPackageManager();
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Built from the application context rather than the activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());

    }

    /**
     * notifyDataSetChanged makes the list rebind its rows, so only the row matching the new key
     * shows its checkbox.
     */
    public void setSelectedKey(String key)
    {
        selectedKey = key;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position as an Integer, not the NameFlagPair; callers that need the item
        // must look it up in the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        NameFlagPair item = items.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            rowView = inflater.inflate(R.layout.raw_item_themes, null);

            holder = new ViewHolder();

            holder.thumbView = (ImageView) rowView.findViewById(R.id.btnAlbum);
            holder.checkBox = (ImageView) rowView.findViewById(R.id.checkbox);


            rowView.setTag(holder);
        } else
        {
            holder = (ViewHolder) rowView.getTag();

        }

        if(item.name.equals(selectedKey)) {

            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else{
            holder.checkBox.setVisibility(View.GONE);
        }

        // A set flag means name is a source Picasso can load; fit() resizes the image to the
        // view's measured size.
        if (item.flag) {
            Picasso
                    .with(activity).load(item.name)
                    .fit()
                    .into(holder.thumbView);
        }
        else {
            // The field holds only the latest task, and a reused row gets a new task each time it
            // is bound.
            loadTask = new ThumbnailTask(activity, holder.thumbView);
            loadTask.execute(item.name);
        }

        return rowView;
    }

    public static class ViewHolder
    {
        ImageView thumbView, checkBox;
    }
}
