/*
 * Fills a grid of keyboard layout buttons. The preview image comes from the row's position, not
 * from the item string, and a tap passes that position to SimpleIME.instance.onLayoutSelected. The
 * item list only sets the row count and the value getItem returns.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<String> items = null;
	private LayoutInflater inflater;

	public ThemeGridAdapter(Context context, ArrayList<String> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getLayoutName(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getLayoutName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View child = convertView;
		ThemeViewHolder holder;
		if (child == null) {
			child = inflater.inflate(R.layout.cutom_grid_item, null);
			holder = new ThemeViewHolder();
			holder.button = (Button) child.findViewById(R.id.GridItemButton);
			child.setTag(holder);
		} else {
			holder = (ThemeViewHolder) child.getTag();
		}

		// Only positions 0 to 4 have a preview drawable. A higher position sets none, so a
		// recycled button keeps its earlier background.
		if (position == 0) {
			holder.button.setBackgroundResource(R.drawable.lay1);
		} else if (position == 1) {
			holder.button.setBackgroundResource(R.drawable.lay2);
		} else if (position == 2) {
			holder.button.setBackgroundResource(R.drawable.lay3);
		} else if (position == 3) {
			holder.button.setBackgroundResource(R.drawable.lay4);
		} else if (position == 4) {
			holder.button.setBackgroundResource(R.drawable.lay5);
		}

		// A new listener is set on each bind so a recycled button reports its current position.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SimpleIME) SimpleIME.instance).onLayoutSelected(position);
			}
		});
		return child;
	}

	static class ThemeViewHolder {
		protected Button button;
	}
}
