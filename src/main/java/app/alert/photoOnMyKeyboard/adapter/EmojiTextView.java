/*
 * A TextView that keeps its Context and carries an Html.ImageGetter, which turns an image source
 * name into a drawable from the app's package, scaled to 1.25 times its natural size.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    private Context context;
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // The source is looked up as a drawable name; getIdentifier gives 0 for an unknown
            // name and getDrawable(0) then throws Resources.NotFoundException.
            Drawable d = getResources().getDrawable(getResources().getIdentifier(source, "drawable", context.getPackageName()));
            // Bounds grow by 25% and are truncated, e.g. a 40x30 drawable is drawn at 50x37.
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1.25), (int) (d.getIntrinsicHeight() * 1.25));
            return d;
        }
    };

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The getter reads context only when it is called, so setting it after super in each
        // constructor is enough.
        this.context = context;
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public EmojiTextView(Context context) {
        super(context);
        this.context = context;

    }
}
