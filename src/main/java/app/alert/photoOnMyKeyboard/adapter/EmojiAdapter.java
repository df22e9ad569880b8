/*
 * Fills an emoji grid from a list of drawable names, showing either the drawable or, when
 * AppConfig.textMode is on, the matching entry of the emojis string array in an EmojiTextView.
 * Lifting a finger on a cell hands its position to the running SimpleIME instance, and the mode
 * given at construction decides which commit method gets it, so positions must line up with
 * whatever list that method reads. Display state and the touch listener are reapplied on each bind
 * because cells are recycled.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
    String[] emojis;
    Context context = null;
    ImageView imageView;
    ArrayList<String> items = null;
    /**
     * mode picks the call on touch: 0 commitEmoji, 1 commitSymbol, 2 commitSticker, 3 commitGif, 4
     * commitKeyLabel; any other value commits nothing.
     */
    int mode = 0;
    private LayoutInflater inflater;
    /**
     * imageView and textView are shared fields overwritten by each getView call, so outside a call
     * they refer to the cell bound last.
     */
    EmojiTextView textView;

    public EmojiAdapter(Context context, ArrayList<String> items, final int mode, final String[] emojis) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.emojis = emojis;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Resolves a drawable by name in the app's own package; getIdentifier returns 0 when no
     * drawable has that name. The Class argument plays no part in the lookup.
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
    @SuppressWarnings({"deprecation", "unused"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Only the root layout goes in the holder; the image and text views are looked up again on
        // every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.emoji_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageView = (ImageView) convertView.findViewById(R.id.imageView2);
        textView = (EmojiTextView) convertView.findViewById(R.id.imageView1);
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.lybg);
        // Resets the background a recycled cell may still carry.
        holder.layout.setBackgroundColor(Color.TRANSPARENT);
        Log.d("position", position + "");

        // Visibility is set in both branches because a recycled cell may come from the other mode.
        if (AppConfig.textMode) {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        if (AppConfig.textMode) {
            // Text mode indexes emojis by the same position as items, so emojis needs at least
            // getCount() entries or this throws ArrayIndexOutOfBoundsException.
            textView.setText(emojis[position]);
        } else {
            @SuppressWarnings("rawtypes")
            final int resId = getDrawableId(items.get(position), Drawable.class);
            imageView.setBackgroundResource(resId);
        }

        // A new listener is attached on each bind so it captures this call's position, not the
        // position the recycled view was first made for.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (mode == 0) {
                            ((SimpleIME) SimpleIME.instance).commitEmoji(position);
                        } else if (mode == 1) {
                            ((SimpleIME) SimpleIME.instance).commitSymbol(position);
                        } else if (mode == 2) {
                            ((SimpleIME) SimpleIME.instance).commitSticker(position);
                        } else if (mode == 3) {
                            ((SimpleIME) SimpleIME.instance).commitGif(position);
                        } else if (mode == 4) {
                            ((SimpleIME) SimpleIME.instance).commitKeyLabel(position);
                        }

                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                // Returning true consumes every event, ACTION_DOWN included, so the cell keeps
                // receiving the gesture through ACTION_UP.
                return true;
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
    }
}
