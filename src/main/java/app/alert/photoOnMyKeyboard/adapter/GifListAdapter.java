/*
 * Feeds GIF previews to a keyboard list. Each row loads its GIF through Ion according to the
 * item's sourceType. Type 0 loads from the app's gifimage assets, type 1 from gifDataPath/gif, and
 * any other value shows a fixed drawable. setLoading changes one item's loading flag and redraws,
 * and the row for that item then shows an animated loading overlay. A row tap passes its position
 * to SimpleIME.instance.onGifClicked, so that instance must be set while the list is on screen.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.util.ArrayList;

public class GifListAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<GifItem> gifs = null;
	private LayoutInflater inflater;
	RelativeLayout.LayoutParams imageParams;
	RelativeLayout.LayoutParams loadingParams;
	Display display;
	/**
	 * Reassigned on every getView call, so these fields hold only the views of the row bound last.
	 */
	ImageView previewView;
	ImageView loadingView;
	int mode = 0;
	String gifDir = AppConfig.gifDataPath;

	public GifListAdapter(Context context, ArrayList<GifItem> gifs, int mode) {
		super();
		this.context = context;
		this.gifs = gifs;
		this.mode = mode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width matches the parent and height is half the keyboard_height dimension. One params
		// object is shared by every row's preview.
		imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (this.context.getResources().getDimension(R.dimen.keyboard_height) / 2));
		loadingParams = new RelativeLayout.LayoutParams((int) (this.context.getResources().getDimension(R.dimen.keyboard_height) / 2), display.getWidth() / 4);
	}

	public String getGifName(int position) {
		return gifs.get(position).name;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list. notifyDataSetChanged makes
	 * the list rebind so the overlay appears or disappears.
	 */
	public void setLoading(int position, boolean loading) {
		gifs.get(position).loading = loading;
		notifyDataSetChanged();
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
		GifViewHolder holder;
		if (child == null) {
			holder = new GifViewHolder();
			child = inflater.inflate(R.layout.gif_item, null);
			child.setTag(holder);
		} else {
			holder = (GifViewHolder) child.getTag();
		}

		// The holder caches only the container, so these lookups run on every bind, new or
		// recycled.
		previewView = (ImageView) child.findViewById(R.id.imageView1);
		loadingView = (ImageView) child.findViewById(R.id.ivLoading);
		holder.container = (RelativeLayout) child.findViewById(R.id.lybg);
		holder.container.setBackgroundResource(R.drawable.kbd_gif_bg);
		previewView.setLayoutParams(imageParams);

		// Hidden first so a recycled row starts clean. The loading check below sets the final
		// visibility.
		loadingView.setVisibility(View.GONE);
		GifItem item = gifs.get(position);
		if (item.sourceType == 0) {
			com.koushikdutta.ion.Ion.with(context).load("file:///android_asset/gifimage/" + item.name + ".gif").intoImageView(previewView);
		} else if (item.sourceType == 1) {
			com.koushikdutta.ion.Ion.with(context).load(AppConfig.gifDataPath + "/gif/" + item.name + ".gif").intoImageView(previewView);
		} else {
			previewView.setImageResource(R.drawable.more_gif_unpresed);
		}
		if (gifs.get(position).loading) {
			loadingView.setVisibility(View.VISIBLE);
			// The overlay animation comes from the gif_loading.gif asset and is reloaded on every
			// bind while the item is loading.
			com.koushikdutta.ion.Ion.with(context).load("file:///android_asset/gif_loading.gif").intoImageView(loadingView);
		} else {
			loadingView.setVisibility(View.GONE);
		}

		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SimpleIME) SimpleIME.instance).onGifClicked(position);
			}
		});
		return child;
	}

	class GifViewHolder {
		RelativeLayout container;
	}
}
