/*
 * Feeds a list of StringPair items to an AdapterView, one inflated row per item. Each row shows a
 * thumbnail loaded from the pair's second value and, when loadBackImage is set, a back image from
 * the first value, either as a local file or as a plain load string. The second value is also the
 * selection key. In selection mode every row shows its checkbox and dark mask; otherwise only the
 * row whose second value equals selectedKey does. AppConfig.skipSelectionState turns all of this
 * marking off.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.StringPair;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SubThemeAdapter extends BaseAdapter
{
    /**
     * When true, every row is marked, whatever selectedKey holds.
     */
    boolean selectionMode;
    private Activity activity;
    private ArrayList<StringPair> items;
    /**
     * Compared against each item's second value in getView.
     */
    String selectedKey;
    boolean loadBackImage;
    PackageManager packageManager;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    int itemHeight;

    public SubThemeAdapter(app.alert.photoOnMyKeyboard.online.OnlineSubThemeActivity act, ArrayList<StringPair> selectedItems, String selectedKey, boolean selectionMode, boolean loadBackImage)
    {
        activity = act;
        this.loadBackImage = loadBackImage;
        items = selectedItems;
        this.selectedKey = selectedKey;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = act.getPackageManager();

        this.selectionMode = selectionMode;

        itemHeight = (int) activity.getResources().getDimension(R.dimen.subtheme_height);
    }

    /**
     * Choosing a key also leaves selection mode, so afterwards only the matching row is marked;
     * notifyDataSetChanged makes the list rebind its rows.
     */
    public void setSelectedKey(String key)
    {
        selectedKey = key;
        selectionMode = false;
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode)
    {
        this.selectionMode = selectionMode;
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
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Reuses convertView and its ViewHolder when given, so the row is inflated and its views are
     * looked up only once.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        StringPair item = (StringPair) this.getItem(position);
        ViewHolder holder;
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.sub_theme_raw_item, null);
            holder = new ViewHolder();

            holder.thumbView = (ImageView) view.findViewById(R.id.imageView1);
            holder.backView = (ImageView) view.findViewById(R.id.imageViewBack);
            holder.maskView = view.findViewById(R.id.rl_black_mask);

        } else
        {
            // The holder was attached by setTag on an earlier call for this view.
            holder = (ViewHolder) view.getTag();
        }

        // When the flag is set, visibility is never touched, so rows keep whatever the layout or
        // an earlier bind left.
        if (!AppConfig.skipSelectionState)
        {
            if (selectionMode)
            {
                (view.findViewById(R.id.iv_checkbox)).setVisibility(View.VISIBLE);
                holder.maskView.setVisibility(View.VISIBLE);
            } else
            {
                // Example: with selectedKey "b.png" and items whose second values are "a.png" and
                // "b.png", only the second row shows its checkbox and mask.
                if (item.second.equals(selectedKey))
                {
                    (view.findViewById(R.id.iv_checkbox)).setVisibility(View.VISIBLE);
                    holder.maskView.setVisibility(View.VISIBLE);
                } else
                {
                    (view.findViewById(R.id.iv_checkbox)).setVisibility(View.GONE);
                    holder.maskView.setVisibility(View.GONE);
                }
            }
        }
        // noPlaceholder tells Picasso not to set a placeholder image while the thumbnail loads.
        Picasso.with(activity).load(item.getSecond()).noPlaceholder()
                .into(holder.thumbView);

        if (loadBackImage)
        {
            // With local back images the first value is treated as a file path; otherwise it goes
            // to Picasso as a string.
            if(AppConfig.useLocalBackImages){
                Picasso.with(activity).load(new File(item.getFirst())).noPlaceholder()
                        .into(holder.backView);
            }
            else{
                Picasso.with(activity).load(item.getFirst()).noPlaceholder()
                        .into(holder.backView);
            }

        }
        // Set on every call, including reused views, where it stores the same holder again.
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the row's looked-up views so reused rows skip findViewById for these three.
     */
    public static class ViewHolder
    {
        ImageView thumbView;
        ImageView backView;
        View maskView;
    }
}
