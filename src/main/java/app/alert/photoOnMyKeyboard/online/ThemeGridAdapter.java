/*
 * Adapts a list of OnlineTheme objects to grid rows that show each theme's title in a bundled font
 * and its image fetched by Picasso. The constructor reads the bounds of the theme_item_frame
 * drawable once, and every image is resized to that frame size.
 */
package app.alert.photoOnMyKeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {
	
	
    private Activity activity;
    private ArrayList<OnlineTheme> themes;
    /**
     * Being static, the inflater is shared by all instances and replaced by whichever adapter was
     * built last.
     */
    private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	Typeface font;
	int itemHeight, itemWidth;
	android.widget.FrameLayout.LayoutParams layoutParams;

    public ThemeGridAdapter(Activity activity, ArrayList<OnlineTheme> themes) {
    	
    	imageLoader = ImageLoader.getInstance();
        this.activity = activity;
        this.themes = themes;
        font = Typeface.createFromAsset(activity.getAssets(), "rob.ttf");
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the frame
        // size is measured cheaply.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.theme_item_frame,options);
        itemWidth = options.outWidth;
        itemHeight = options.outHeight;
        layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the theme, so callers that need the theme index the
        // list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public static class ThemeViewHolder {
    	ImageView image;
    	TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineTheme theme = themes.get(position);
        ThemeViewHolder holder;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.online_raw_item, null);
            holder = new ThemeViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.title = (TextView) convertView.findViewById(R.id.textView1);
            // The typeface is set only on newly inflated rows; recycled rows keep it.
            holder.title.setTypeface(font);
            
            
        } else {
            holder = (ThemeViewHolder) convertView.getTag();
        }
        
        // Picasso loads asynchronously, and a new request for a recycled ImageView replaces the
        // earlier one for that view.
        Picasso.with(activity).
        load(theme.imageUrl).resize(itemWidth, itemHeight).into(holder.image);
        holder.title.setText(theme.title);
        
        // Tagging after every bind keeps the holder on the view, so getTag on a recycled row
        // returns it.
        convertView.setTag(holder);        
        return convertView;
    }
}
