/*
 * Shows a list of downloadable sticker categories, one row per StickerItem, with a thumbnail
 * fetched from a remote URL, a numbered and capitalised name, a count line and a download button.
 * The constructor reads the display metrics once and precomputes the item and icon layout sizes.
 * getView reuses rows through a view holder and passes download clicks, by list position, to the
 * StickerDownloadActivity instance.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.StickerDownloadActivity;

import java.util.ArrayList;

public class StickerStoreAdapter extends BaseAdapter{
	ArrayList<StickerItem> alCategory = null;
	int columns=0;
	Context context=null;
	private LayoutInflater inflater;
	String sPath=AppConfig.gifDataPath;
	Display display;
	/**
	 * Square item size and icon size, both computed once in the constructor from the display
	 * width.
	 */
	LinearLayout.LayoutParams itemParams,iconParams;
	/**
	 * Kept as a field rather than in the holder, and reassigned on each getView call, so it only
	 * refers to the row most recently bound.
	 */
	ImageView thumbnail;
	
	class StickerViewHolder {
		TextView title;
		TextView countText;
		ImageButton downloadButton;
	}
	
	

	public StickerStoreAdapter(Context context,
			ArrayList<StickerItem> alCategory,int columns) {
		this.context=context;
		this.alCategory=alCategory;
		this.columns=columns;
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		// Each item is a third of the screen width, less a margin that grows with the width: 1440
		// px gives 480-25=455, 1080 px gives 360-20=340, 480 px gives 160-15=145, and 320 px gives
		// 106-5=101.
		if(metrics.widthPixels>720)
		{
			if(metrics.widthPixels>1080)
			{
				itemParams=new LinearLayout.LayoutParams((metrics.widthPixels/3)-25, (metrics.widthPixels/3)-25);
			}
			else
			{
				itemParams=new LinearLayout.LayoutParams((metrics.widthPixels/3)-20, (metrics.widthPixels/3)-20);
			}
		}
		
		else if(metrics.widthPixels>320)
	 	{
			itemParams=new LinearLayout.LayoutParams((metrics.widthPixels/3)-15, (metrics.widthPixels/3)-15);
	 	}
		
		else
		{
			itemParams=new LinearLayout.LayoutParams((metrics.widthPixels/3)-5, (metrics.widthPixels/3)-5);
		}
		
		// The width is half the keyboard_height dimension and the height is a quarter of the
		// display width.
		iconParams=new LinearLayout.LayoutParams((int)(context.getResources().getDimension(R.dimen.keyboard_height)/2),(display.getWidth()/4));
	}
	
	
	public String getStickerName(int position)
	{
		return alCategory.get(position).name;
	}
	
	@Override
	public int getCount() {
		return alCategory.size();
	}
	
	
	@Override
	public Object getItem(int position) {
		// Returns the category name as a String, not the StickerItem itself.
		return getStickerName(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StickerViewHolder holder = null;
		if(convertView == null)
		{
			holder = new StickerViewHolder();
			convertView = inflater.inflate(R.layout.sticker_item_online,null);
			holder.title = (TextView)convertView.findViewById(R.id.categoryName);
			holder.countText = (TextView)convertView.findViewById(R.id.totalSticker);
			holder.downloadButton=(ImageButton)convertView.findViewById(R.id.download);
			convertView.setTag(holder);
		}
		else
		{
			holder = (StickerViewHolder)convertView.getTag();
		}
		// Looked up again on every bind because the holder does not store the thumbnail view.
		thumbnail=(ImageView) convertView.findViewById(R.id.imageView1);
        StickerItem category = alCategory.get(position);
		
		// The URL is the downloadPath string, then the package name, then "/name/name.png", so
		// each category's folder holds a PNG named after that category.
		com.koushikdutta.ion.Ion.with(context)
		.load(context.getResources().getString(R.string.downloadPath)+context.getPackageName()+"/"+category.name+"/"+category.name+".png")
		.intoImageView(thumbnail);
		// Shows a 1-based number and upper-cases only the first character, so "cats" at position 0
		// becomes "1. Cats"; an empty name makes substring(0, 1) throw.
		holder.title.setText((position+1)+". "+category.name.substring(0, 1).toUpperCase()+category.name.substring(1,category.name.length()));
		holder.countText.setText(category.title+" Sticker  "+category.iconName);
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Uses the position captured at bind time; a recycled row gets a new listener on
				// each bind, so it never reports an old position.
				StickerDownloadActivity.instance.onItemClick(position);
			}
		});
		// Even positions get the divider background and odd positions a transparent one, so every
		// row is reset when it is recycled.
		if(position%2==0)
		{
			convertView.setBackgroundResource(R.drawable.sticker_thumb_line);
		}
		else
		{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}

}
