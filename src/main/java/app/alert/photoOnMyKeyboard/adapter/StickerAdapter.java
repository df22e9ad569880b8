/*
 * Binds sticker or pack entries to list rows and marks the row whose name matches the global
 * selectedStickerName. Each row's image is loaded asynchronously by Ion from
 * gifDataPath/<folder>/<name>.png, except entries of kind 2, which show a bundled drawable
 * instead. The adapter only reads its list; a selection change shows after the caller updates
 * selectedStickerName and refreshes the list.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.alert.photoOnMyKeyboard.R;

import java.util.ArrayList;

import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.selectedStickerName;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.gifDataPath;

/**
 * Sticker list. The row whose name equals selectedStickerName is highlighted.
 * With folder "category" it is the pack bar: gifDataPath/category/<pack>.png, each installed pack's
 * thumbnail (the one sticker layout; see StickerDownloadTask).
 */
public class StickerAdapter extends BaseAdapter {
    ArrayList<StickerItem> stickers = null;
    Context context = null;
    private LayoutInflater inflater;
    String stickerRoot = gifDataPath;
    Display display;
    String folder;


    public StickerAdapter(Context ctx, ArrayList<StickerItem> stickers, String folder) {
        this.context = ctx;
        this.folder = folder;
        this.stickers = stickers;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    public String getStickerName(int position) {
        return stickers.get(position).name;
    }

    @Override
    public Object getItem(int position) {
        return getStickerName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder = null;
        if (convertView == null) {
            holder = new StickerViewHolder();
            convertView = inflater.inflate(R.layout.sticker_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }
        // The child views are looked up again on every bind, so the holder spares only the tag
        // cast, not the findViewById calls.
        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
        holder.background = (RelativeLayout) convertView.findViewById(R.id.lybg);

        StickerItem curitem = stickers.get(position);

        // The name comparison is exact and case-sensitive; both branches set a background so a
        // recycled row drops an old highlight.
        if (selectedStickerName.equals(curitem.name))
            holder.background.setBackgroundResource(R.drawable.select_patti);
        else
            holder.background.setBackgroundColor(Color.TRANSPARENT);

        // Kinds 0 and 1 load the same path; for folder "packs" and name "cat" the URL is
        // gifDataPath/packs/cat.png. A kind other than 0, 1 or 2 sets no image here.
        if (curitem.kind == 0) {
            com.koushikdutta.ion.Ion.with(context).load(gifDataPath + "/" + folder + "/" + curitem.name + ".png").intoImageView(holder.image);
        } else if (curitem.kind == 1) {
            com.koushikdutta.ion.Ion.with(context).load(gifDataPath + "/" + folder + "/" + curitem.name + ".png").intoImageView(holder.image);
        } else if (curitem.kind == 2) {
            holder.image.setImageResource(R.drawable.more_gif_unpresed);
        }
        return convertView;
    }

    class StickerViewHolder {
        ImageView image;
        RelativeLayout background;
    }
}
