/*
 * Lists font names in one of three modes picked by fontType ("free", "system" or "online"). Each
 * row is drawn in its own typeface, and its checkbox is ticked when the row's global index equals
 * AppConfig.fontIndex. A tap on the row or its checkbox saves that global index under
 * "CurrFontStyle" in shared preferences, copies it into AppConfig.fontIndex, sets
 * AppConfig.fontState to 0 and redraws the list. In the online list, entries tagged ":online" call
 * FontSetActivity.instance.downloadFont instead. The system and online modes read offsets from
 * FontSetActivity.instance, so that instance must be set before rows are bound or tapped.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.FontSetActivity;

import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {

	Context context = null;
	ArrayList<String> fonts = null;
	SharedPreferences prefs;
	/**
	 * One editor, created once, is shared by both click handlers, and each handler commits its own
	 * write.
	 */
	SharedPreferences.Editor prefsEditor;
	Typeface typeface;
	private LayoutInflater inflater;
	/**
	 * Compared with equals and never null-checked. A value other than the three modes skips every
	 * branch, so a recycled row keeps the typeface, text and check state it had before.
	 */
	String fontType;

	public FontListAdapter(Context context, ArrayList<String> fonts, String fontType) {
		super();
		this.context = context;
		this.fonts = fonts;
		this.fontType = fontType;
		prefs = this.context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getFont(int position) {
		return fonts.get(position);
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return getFont(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View child = convertView;
		// Final copy of the position, captured by the click listeners made for this bind.
		final int pos = position;
		FontViewHolder holder;
		// Only a freshly inflated row does the findViewById lookups. A recycled row takes its
		// cached holder from the view tag.
		if (child == null) {
			child = inflater.inflate(R.layout.font_item, null);
			holder = new FontViewHolder();
			holder.title = (TextView) child.findViewById(R.id.textlang);
			holder.row = (RelativeLayout) child.findViewById(R.id.rlLang);
			holder.checkBox = (CheckBox) child.findViewById(R.id.langselection);
			holder.thumbnail = (ImageView) child.findViewById(R.id.imageView1);
			child.setTag(holder);
		} else {
			holder = (FontViewHolder) child.getTag();
		}
		if (fontType.equals("free")) {
			// In the free list, position 0 is the default typeface and every later position loads
			// the asset at fontPaths.get(position). Free-list positions must therefore line up
			// with fontPaths indexes.
			if (position == 0) {
				holder.title.setTypeface(Typeface.DEFAULT);
			} else {
				typeface = Typeface.createFromAsset(context.getAssets(), AppConfig.fontPaths.get(position));
				holder.title.setTypeface(typeface);
			}
		} else if (fontType.equals("system")) {
			// System-tab rows are offset by tabIndex in fontPaths and in fontIndex. For
			// example, tabIndex 10 and position 2 give index 12.
			typeface = Typeface.createFromFile(AppConfig.fontPaths.get(FontSetActivity.instance.tabIndex + position));
			holder.title.setTypeface(typeface);
		} else if (fontType.equals("online")) {
			if (fonts.get(position).contains(":online")) {
				holder.title.setTypeface(Typeface.DEFAULT);
			} else {
				try {
					// Local fonts are read from storagePath/fontFiles/<name>. If loading throws,
					// the exception is logged and the row shows the default typeface.
					typeface = Typeface.createFromFile(AppConfig.storagePath + "/fontFiles/" + fonts.get(position));
					holder.title.setTypeface(typeface);
				} catch (Exception e) {
					e.printStackTrace();
					holder.title.setTypeface(Typeface.DEFAULT);
				}
			}
		}

		if (fontType.equals("free")) {
			holder.thumbnail.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.title.setText(fonts.get(position));
			if (AppConfig.fontIndex == position) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else if (fontType.equals("system")) {
			holder.thumbnail.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.title.setText(fonts.get(position));
			if (AppConfig.fontIndex == (FontSetActivity.instance.tabIndex + position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else if (fontType.equals("online")) {
			if (fonts.get(position).contains(":online")) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
				// Drops everything from the last ':' so the tag is not shown, e.g. "Roboto:online"
				// becomes "Roboto".
				holder.title.setText(fonts.get(position).substring(0, fonts.get(position).lastIndexOf(":")));
			} else {
				holder.thumbnail.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				// Shows a downloaded file name without its extension, e.g. "Roboto.ttf" becomes
				// "Roboto". A name with no '.' gives lastIndexOf -1, and substring then throws.
				holder.title.setText(fonts.get(position).substring(0, fonts.get(position).lastIndexOf(".")));
				// Downloaded online fonts sit after both offsets. For example, tabIndex 10,
				// FontSetActivity fontIndex 5 and position 2 give global index 17.
				if (AppConfig.fontIndex == (FontSetActivity.instance.tabIndex + position + FontSetActivity.instance.fontIndex)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
		}
		// Even rows get the stripe drawable and odd rows are cleared to transparent. Both cases
		// are set on every bind so a recycled row never keeps the other stripe.
		if (position % 2 == 0) {
			holder.row.setBackgroundResource(R.drawable.rl_list_patti);
		} else {
			holder.row.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}

		// Does the same as the row listener below, except that it skips the rating counter update.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (fontType.equals("free")) {
					AppConfig.fontState = 0;
					prefsEditor.putInt("CurrFontStyle", pos);
					// commit writes to disk synchronously before the in-memory index is updated.
					prefsEditor.commit();
					AppConfig.fontIndex = pos;
					// Redraws every row so the tick moves to the newly chosen font only.
					notifyDataSetChanged();
				} else if (fontType.equals("system")) {
					AppConfig.fontState = 0;
					prefsEditor.putInt("CurrFontStyle", pos + FontSetActivity.instance.tabIndex);
					prefsEditor.commit();
					AppConfig.fontIndex = pos + FontSetActivity.instance.tabIndex;
					notifyDataSetChanged();
				} else if (fontType.equals("online")) {
					if (fonts.get(pos).contains(":online")) {
						// Passes the list position, not a global index, to the download call.
						FontSetActivity.instance.downloadFont(pos);
					} else {
						AppConfig.fontState = 0;
						prefsEditor.putInt("CurrFontStyle", pos + FontSetActivity.instance.tabIndex + FontSetActivity.instance.fontIndex);
						prefsEditor.commit();
						AppConfig.fontIndex = pos + FontSetActivity.instance.tabIndex + FontSetActivity.instance.fontIndex;
						notifyDataSetChanged();
					}
				}
			}
		});

		child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When "doRate" is true, a row tap also sets "rateCount" to 2 before the font
				// choice is saved.
				if (prefs.getBoolean("doRate", false)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("rateCount", 2);
					editor.commit();
				}
				if (fontType.equals("free")) {
					AppConfig.fontState = 0;
					prefsEditor.putInt("CurrFontStyle", pos);
					prefsEditor.commit();
					AppConfig.fontIndex = pos;
					notifyDataSetChanged();
				} else if (fontType.equals("system")) {
					AppConfig.fontState = 0;
					prefsEditor.putInt("CurrFontStyle", pos + FontSetActivity.instance.tabIndex);
					prefsEditor.commit();
					AppConfig.fontIndex = pos + FontSetActivity.instance.tabIndex;
					notifyDataSetChanged();
				} else if (fontType.equals("online")) {
					if (fonts.get(pos).contains(":online")) {
						FontSetActivity.instance.downloadFont(pos);
					} else {
						AppConfig.fontState = 0;
						prefsEditor.putInt("CurrFontStyle", pos + FontSetActivity.instance.tabIndex + FontSetActivity.instance.fontIndex);
						prefsEditor.commit();
						AppConfig.fontIndex = pos + FontSetActivity.instance.tabIndex + FontSetActivity.instance.fontIndex;
						notifyDataSetChanged();
					}
				}
			}
		});
		return child;
	}

	static class FontViewHolder {
		protected TextView title;
		protected CheckBox checkBox;
		ImageView thumbnail;
		RelativeLayout row;
	}
}
