/*
 * Shows a grid of square GIF cells whose size depends on screen width. Items with sourceType 1
 * load from the local gifDataPath/gif folder and hide the download icon. Any other source loads
 * the named GIF from a remote server over HTTP and shows the icon. An item's loading flag decides
 * whether the row's loading view is visible. This adapter sets no click handling.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.util.ArrayList;

public class OnlineGifAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<GifItem> gifs = null;
	private LayoutInflater inflater;
	LinearLayout.LayoutParams itemParams;
	LinearLayout.LayoutParams loadingParams;
	Display display;
	ImageView previewView;
	ImageView loadingView;
	int mode = 0;
	String gifDir = AppConfig.gifDataPath;

	public OnlineGifAdapter(Context context, ArrayList<GifItem> gifs, int mode) {
		super();
		this.context = context;
		this.gifs = gifs;
		this.mode = mode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Cell side is a third of the screen width less a margin that grows with the screen. Over
		// 1080 px the margin is 25, from 721 to 1080 it is 20, from 321 to 720 it is 15, and 320
		// or less it is 5. For example, 1080 px gives 360 − 20 = 340.
		if (dm.widthPixels > 720) {
			if (dm.widthPixels > 1080) {
				itemParams = new LinearLayout.LayoutParams((dm.widthPixels / 3) - 25, (dm.widthPixels / 3) - 25);
			} else {
				itemParams = new LinearLayout.LayoutParams((dm.widthPixels / 3) - 20, (dm.widthPixels / 3) - 20);
			}
		} else if (dm.widthPixels > 320) {
			itemParams = new LinearLayout.LayoutParams((dm.widthPixels / 3) - 15, (dm.widthPixels / 3) - 15);
		} else {
			itemParams = new LinearLayout.LayoutParams((dm.widthPixels / 3) - 5, (dm.widthPixels / 3) - 5);
		}
		loadingParams = new LinearLayout.LayoutParams((int) (this.context.getResources().getDimension(R.dimen.keyboard_height) / 2), display.getWidth() / 4);
	}

	public String getGifName(int position) {
		return gifs.get(position).name;
	}

	@Override
	public int getCount() {
		return gifs.size();
	}

	@Override
	public Object getItem(int position) {
		return getGifName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View child = convertView;
		OnlineGifViewHolder holder;
		if (child == null) {
			holder = new OnlineGifViewHolder();
			child = inflater.inflate(R.layout.gif_item_online, null);
			holder.container = (RelativeLayout) child.findViewById(R.id.lybg);
			holder.downloadIcon = (ImageView) child.findViewById(R.id.ivDownload);
			child.setTag(holder);
		} else {
			holder = (OnlineGifViewHolder) child.getTag();
		}

		// Only the container and icon are cached in the holder, so these two views are looked up
		// on every bind.
		previewView = (ImageView) child.findViewById(R.id.imageView1);
		loadingView = (ImageView) child.findViewById(R.id.ivLoading);
		// The same params instance is applied to every cell, so all cells are one size.
		holder.container.setLayoutParams(itemParams);
		loadingView.setVisibility(View.GONE);
		GifItem item = gifs.get(position);
		if (item.sourceType == 1) {
			holder.downloadIcon.setVisibility(View.GONE);
			com.koushikdutta.ion.Ion.with(context).load(AppConfig.gifDataPath + "/gif/" + item.name + ".gif").intoImageView(previewView);
		} else {
			holder.downloadIcon.setVisibility(View.VISIBLE);
			com.koushikdutta.ion.Ion.with(context).load("http://content.example/keyboarddictionary/gif/" + item.name + ".gif").intoImageView(previewView);
		}
		// Only visibility is toggled here. No image is loaded into the loading view by this
		// adapter.
		if (gifs.get(position).loading) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
		return child;
	}

	class OnlineGifViewHolder {
		RelativeLayout container;
		ImageView downloadIcon;
	}
}
