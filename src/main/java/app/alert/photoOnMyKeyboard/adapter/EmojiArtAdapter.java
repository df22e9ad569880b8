/*
 * Shows each emoji-art entry as an image, taken from the app's drawables or from a file on storage
 * depending on its suffix, and on finger lift passes the cell's position to
 * SimpleIME.commitEmojiArt when mode is 0. Cells are recycled, so each branch undoes what the
 * other may have set on the same ImageView.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for entries of the form "name:offline" (a bundled drawable) or "name:online" (a file
 * under gifDataPath/artFiles).
 */
public class EmojiArtAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<String> items = null;
    /**
     * Only mode 0 commits on touch; any other value leaves the cells display-only.
     */
    int mode = 0;
    private LayoutInflater inflater;

    public EmojiArtAdapter(Context context, ArrayList<String> items, final int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Looks the name up as a drawable in the app's package; an unknown name gives 0.
     */
    @SuppressWarnings("rawtypes")
    public int getDrawableId(String name, final Class resd) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());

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

    @SuppressLint({"InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.emoji_art_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The suffix is tested with contains, and an entry matching neither leaves the recycled
        // image as it was.
        if (items.get(position).contains(":offline")) {

            // Clears any file image from an earlier online binding so only the background drawable
            // shows.
            holder.icon.setImageURI(null);
            // The name is everything before the last colon, e.g. smile:offline gives the drawable
            // name smile.
            final int resId = getDrawableId(items.get(position).substring(0, items.get(position).lastIndexOf(":")), Drawable.class);
            holder.icon.setBackgroundResource(resId);
        } else if (items.get(position).contains(":online")) {
            // The file path is gifDataPath/artFiles/<name>, e.g. cat:online with gifDataPath /x
            // maps to /x/artFiles/cat.
            final Uri uri = Uri.parse((new File(AppConfig.gifDataPath + "/artFiles/" + items.get(position).substring(0, items.get(position).lastIndexOf(":")))).toString());
            // Drops the background drawable an earlier offline binding may have set.
            holder.icon.setBackgroundColor(Color.TRANSPARENT);
            holder.icon.setImageURI(uri);
        }

        // A fresh listener per bind captures this call's position rather than the one the recycled
        // view was made for.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (mode == 0) {
                            ((SimpleIME) SimpleIME.instance).commitEmojiArt(position);
                        }

                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                // Consuming every event keeps the gesture on this cell through ACTION_UP.
                return true;
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
    }
}
