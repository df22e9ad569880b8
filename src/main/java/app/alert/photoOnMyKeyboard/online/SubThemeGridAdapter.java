/*
 * Adapts a list of image names to a grid of thumbnails, each loaded through a ThemeImageLoader
 * bound to the package named by packName. It marks items with a checkbox and a dark mask in two
 * modes. With showChecks set, every item is marked; otherwise only the item equal to selected is
 * marked. setSelected switches to single selection, setShowChecks toggles the mode, and both
 * redraw the grid.
 */
package app.alert.photoOnMyKeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.alert.photoOnMyKeyboard.R;

import java.util.ArrayList;

public class SubThemeGridAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> items;
    private LayoutInflater inflater = null;
    String packName;
    PackageManager packageManager;
    
	String selected;
	public static class SubThemeViewHolder {
    	ImageView image;
    	View mask;
    }
	
	ThemeImageLoader loader;
	boolean showChecks;
	int itemHeight;

    /**
     * Each adapter builds its own loader, with its own thread pool and caches.
     */
    public SubThemeGridAdapter(Activity activity, ArrayList<String> items, String selected, boolean showChecks, String packName) {
    	
    	itemHeight = (int) activity.getResources().getDimension(R.dimen.subtheme_height);
    	
        this.activity = activity;
        this.items = items;
        this.packName = packName;
        loader = new ThemeImageLoader(activity, packName);
        this.selected = selected;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = activity.getPackageManager();
        this.showChecks = showChecks;
    }

    /**
     * Clearing showChecks makes the new selection the only marked item.
     */
    public void setSelected(String selected) {
    	this.selected = selected;
    	showChecks = false;
    	notifyDataSetChanged();
    }
    
    public void setShowChecks(boolean showChecks) {
    	this.showChecks = showChecks;
    	notifyDataSetChanged();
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
        SubThemeViewHolder holder;
        // New rows get a holder stored as the tag, and recycled rows reuse it instead of looking
        // up the image and mask again.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.sub_theme_raw_item, null);
            holder = new SubThemeViewHolder();
                        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.mask = convertView.findViewById(R.id.rl_black_mask);
            
            convertView.setTag(holder);
        } else {
            holder = (SubThemeViewHolder) convertView.getTag();
        }
        
		String item = (String) getItem(position);
		
		// Every branch sets checkbox and mask visibility explicitly, because a recycled row may
		// still carry the marking of the item it showed before.
		if (showChecks) {
			((ImageView)(convertView.findViewById(R.id.iv_checkbox))).setVisibility(View.VISIBLE);
			holder.mask.setVisibility(View.VISIBLE);
		}
		else {
			// selected must be non-null whenever showChecks is false, since equals is called on
			// it.
			if (selected.equals(item)) {
	            ((ImageView)(convertView.findViewById(R.id.iv_checkbox))).setVisibility(View.VISIBLE);
	            holder.mask.setVisibility(View.VISIBLE);
			}
			else {
				((ImageView)(convertView.findViewById(R.id.iv_checkbox))).setVisibility(View.GONE);
				holder.mask.setVisibility(View.GONE);
	        }
		}
		// Shows a cached bitmap at once, or clears the image and loads it in the background.
		loader.display(item, holder.image);
		
        Log.d("main", "Convertview: "+convertView);

        return convertView;
    }

}
