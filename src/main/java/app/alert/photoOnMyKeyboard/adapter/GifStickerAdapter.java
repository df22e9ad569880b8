/*
 * Supplies sticker thumbnail cells for an adapter view, sizing each cell from the screen width and
 * orientation computed once in the constructor. getView reuses a holder for the image and applies
 * the shared layout params. It then loads the PNG asynchronously with Ion, pops it in with a scale
 * animation and binds a click that hands the position and folder path to the static
 * SimpleIME.instance. The same folder and sticker list drive both the image path and the send
 * call, so they must stay in step.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.util.ArrayList;

import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.dpToPx;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.gifDataPath;

/**
 * Grid of sticker thumbnails loaded from gifDataPath + "/sticker/" + folder. Tapping one sends
 * it by its position in this list.
 */
public class GifStickerAdapter extends BaseAdapter {
    ArrayList<StickerItem> stickers = null;
    Context context = null;
    private LayoutInflater inflater;
    LinearLayout.LayoutParams columnParams;
    RelativeLayout.LayoutParams itemParams;
    String stickerRoot = gifDataPath;
    Display display;
    String folder;
    int columnCount = 0;

    class GifStickerViewHolder {
        ImageView image;
        RelativeLayout background;
    }

    /**
     * columnCount is only stored. Column width comes from the display width, and image height is
     * half of height.
     */
    public GifStickerAdapter(Context ctx, ArrayList<StickerItem> stickers, int columnCount, int height, String folder) {
        this.context = ctx;
        this.folder = folder;
        this.stickers = stickers;
        this.columnCount = columnCount;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Example: a height of 400 gives every image a full-width box 200 pixels tall.
        itemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height / 2);

        // Portrait splits the display width into three columns and landscape into four, each less
        // 4dp converted to pixels; on a 1080-pixel-wide portrait display each cell is 360 pixels
        // minus that margin.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            columnParams = new LinearLayout.LayoutParams(display.getWidth() / 3 - dpToPx(ctx, 4.0F), LayoutParams.WRAP_CONTENT);
        else
            columnParams = new LinearLayout.LayoutParams(display.getWidth() / 4 - dpToPx(ctx, 4.0F), LayoutParams.WRAP_CONTENT);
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
        GifStickerViewHolder holder = null;
        if (convertView == null) {
            holder = new GifStickerViewHolder();
            convertView = inflater.inflate(R.layout.gif_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            holder = (GifStickerViewHolder) convertView.getTag();
        }
        // The background is looked up on every call, not only at inflation, and both params
        // objects are shared by all cells, so changing one instance resizes every cell.
        holder.background = (RelativeLayout) convertView.findViewById(R.id.lybg);
        holder.background.setLayoutParams(columnParams);
        holder.image.setLayoutParams(itemParams);

        final GifStickerViewHolder viewHolder = holder;
        // The URL is gifDataPath/sticker/<folder>/<name>.png; the callback runs whether or not the
        // load failed, growing the image from zero to full size about its center over 200 ms.
        com.koushikdutta.ion.Ion.with(context).load(gifDataPath + "/sticker/" + folder + "/" + stickers.get(position).name + ".png").intoImageView(holder.image).setCallback(new com.koushikdutta.async.future.FutureCallback<ImageView>() {
            @Override
            public void onCompleted(Exception error, ImageView imageView) {
                ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                viewHolder.image.startAnimation(anim);
            }
        });
        // position is final so the listener sends the sticker at the index this view was last
        // bound to; rebinding a recycled view replaces the listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SimpleIME) SimpleIME.instance).sendSticker(position, gifDataPath + "/sticker/" + folder + "/");
            }
        });
        return convertView;
    }

}
