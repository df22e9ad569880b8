/*
 * Tests CropActivity, which frames the photo left at temp_photo.jpeg and writes the framed part as
 * keyboard_image.png or keyboard_image_land.png in the files directory, sized by
 * AppConfig.keyboardSize for that orientation. The "flg" extra selects landscape. One test runs
 * portrait and then landscape. Each save sets that orientation's photo flag, clears and stores its
 * background-colour flag, and leaves the other orientation's flag as it was.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.alert.photoOnMyKeyboard.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackgroundTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 200x400 photo, red above blue, where ChoosePhotoActivity leaves it for CropActivity. */
    static void writePhoto(Context context) throws Exception {
        // The whole photo is filled blue, then rows 0 to 199 are painted red, which gives a red
        // top half and a blue bottom half.
        Bitmap photo = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                photo.setPixel(x, y, Color.RED);
        // The file goes to external storage when it is mounted and to the app's files directory
        // otherwise.
        File file = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg")
                : new File(context.getFilesDir(), "temp_photo.jpeg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static Bitmap keyboardImage(Context context, boolean landscape) {
        // Returns null when that orientation's image has not been written.
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), landscape ? "keyboard_image_land.png" : "keyboard_image.png").getPath());
    }

    /**
     * Sends down, one move and up at the same timestamp and at the view's horizontal centre, so
     * the frame moves only vertically.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void cropWritesTheFramedPartAsThatOrientationsKeyboardImage() throws Exception {
        writePhoto(context);
        AppConfig.ispotraitbgcolorchange = true;
        AppConfig.islandscapebgcolorchange = true;
        Activity crop = Robolectric.buildActivity(CropActivity.class, new Intent(context, CropActivity.class).putExtra("flg", false)).setup().get();
        View cropView = ((FrameLayout) crop.findViewById(R.id.cropArea)).getChildAt(0);
        // The frame starts centred across the red/blue edge; dragged up it holds only red.
        drag(cropView, cropView.getHeight() / 2f, -cropView.getHeight());
        crop.findViewById(R.id.btnCropDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        Bitmap image = keyboardImage(context, false);
        // The image must be exactly the keyboard's size; its bottom-centre pixel at (width/2,
        // height-1) being red shows that even the frame's lowest row came from the red half.
        int[] size = AppConfig.keyboardSize(context, false);
        assertArrayEquals(size, new int[]{image.getWidth(), image.getHeight()});
        assertEquals(Color.RED, image.getPixel(size[0] / 2, size[1] - 1));
        assertTrue(AppConfig.isPhotoSet);
        // Only the portrait colour flag is cleared; the landscape one stays true until the
        // landscape crop.
        assertFalse(AppConfig.ispotraitbgcolorchange);
        assertTrue(AppConfig.islandscapebgcolorchange);
        assertTrue(context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).getBoolean("isPhotoSet", false));

        // Landscape: the other file and flags, framed at the landscape keyboard's shape.
        crop = Robolectric.buildActivity(CropActivity.class, new Intent(context, CropActivity.class).putExtra("flg", true)).setup().get();
        crop.findViewById(R.id.btnCropDone).performClick();
        image = keyboardImage(context, true);
        assertEquals(AppConfig.keyboardSize(context, true)[0], image.getWidth());
        assertTrue(AppConfig.isLandscapePhotoSet);
        assertFalse(AppConfig.islandscapebgcolorchange);
        assertFalse(context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).getBoolean("islandscapebgcolorchange", true));
    }
}
