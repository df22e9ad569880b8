/*
 * Supplies suggestion strings to a list, each shown in an EmojiTextView. The text colour and size
 * come from AppConfig, and each row gets fixed side margins.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.util.ArrayList;

public class HintAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<String> hints = null;
	int columns;
	int columnWidth;
	private LayoutInflater inflater;

	public HintAdapter(Context context, ArrayList<String> hints, int numColumns, int w) {
		super();
		this.context = context;
		this.hints = hints;
		this.columns = numColumns;
		// Integer division, so the remainder is dropped, e.g. w 1000 gives 333.
		this.columnWidth = w / 3;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getHint(int position) {
		return hints.get(position);
	}

	@Override
	public int getCount() {
		return hints.size();
	}

	@Override
	public Object getItem(int position) {
		return getHint(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View child = convertView;
		HintViewHolder holder;
		if (child == null) {
			child = inflater.inflate(R.layout.hint_item, null);
			holder = new HintViewHolder();
			holder.textView = (EmojiTextView) child.findViewById(R.id.hint_item);
			// Colour and size are applied only when a row is inflated. A later change to
			// hintColorCode or hintTextSize reaches only newly inflated rows.
			holder.textView.setTextColor(AppConfig.hintColorCode);
			holder.textView.setTextSize(AppConfig.hintTextSize);
			child.setTag(holder);
		} else {
			holder = (HintViewHolder) child.getTag();
		}
		// A new params object on every bind gives the text wrap-content width, full height, and
		// 18-pixel margins on the left and right.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		itemParams.setMargins(18, 0, 18, 0);
		holder.textView.setLayoutParams(itemParams);
		holder.textView.setText(hints.get(position));
		// Cleared on every bind, so a recycled row never shows a background.
		child.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		return child;
	}

	static class HintViewHolder {
		protected EmojiTextView textView;
	}
}
