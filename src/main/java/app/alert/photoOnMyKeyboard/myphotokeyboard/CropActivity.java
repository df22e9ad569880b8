/*
 * Loads the temporary photo, centres a frame of the keyboard's aspect on it, and hands both to
 * CropView, which draws and drags that frame; Done runs saveCrop, which cuts the frame's pixels
 * out and stores them. The frame field is shared by all steps: onCreate sets it in photo pixels,
 * onTouchEvent offsets it, onDraw maps it to the screen through fit, and saveCrop rounds it to
 * whole pixels. The result is recorded twice, in AppConfig's static fields and in the preferences.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import app.alert.photoOnMyKeyboard.R;

/**
 * Crops the photo ChoosePhotoActivity left in temp_photo.jpeg to the keyboard's shape. Extra
 * "flg": the landscape keyboard. The frame is the largest rectangle of the keyboard's aspect that
 * fits the photo; a drag moves it. Done writes the framed part as that orientation's keyboard image,
 * marks the photo set, drops that orientation's background colour and returns RESULT_OK.
 */
public class CropActivity extends Activity {
    boolean landscape;
    Bitmap photo;
    /** The frame in photo pixels. */
    RectF frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        landscape = getIntent().getBooleanExtra("flg", false);
        // The same file ChoosePhotoActivity writes: external storage when mounted, else files dir.
        File file = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg")
                : new File(getFilesDir(), "temp_photo.jpeg");
        photo = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The decode gives null when the file is missing or unreadable; returning here leaves
        // frame null and no CropView added.
        if (photo == null) {
            Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        int[] size = AppConfig.keyboardSize(this, landscape);
        float aspect = (float) size[0] / size[1];
        // Widest frame that still fits both ways; e.g. keyboard 1080x720 gives aspect 1.5, and a
        // 3000x4000 photo gives width min(3000, 6000) = 3000, height 2000, left 0, top 1000.
        float width = Math.min(photo.getWidth(), photo.getHeight() * aspect);
        float height = width / aspect;
        float left = (photo.getWidth() - width) / 2;
        float top = (photo.getHeight() - height) / 2;
        frame = new RectF(left, top, left + width, top + height);

        ((FrameLayout) findViewById(R.id.cropArea)).addView(new CropView(this));
        findViewById(R.id.btnCropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
    }

    void saveCrop() {
        try {
            // Each edge is rounded on its own, so the cut matches the drawn frame to within a
            // pixel.
            Bitmap crop = Bitmap.createBitmap(photo, Math.round(frame.left), Math.round(frame.top),
                    Math.round(frame.width()), Math.round(frame.height()));
            AppConfig.writeKeyboardImage(getApplicationContext(), crop, landscape);
        } catch (IOException e) {
            // On failure nothing is marked and the screen stays open, so Done can be pressed
            // again.
            Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE).edit();
        // Setting the photo also turns off this orientation's colour background, which showPhoto
        // would otherwise draw instead of the image.
        if (landscape) {
            AppConfig.isLandscapePhotoSet = true;
            AppConfig.islandscapebgcolorchange = false;
            editor.putBoolean("isLandScapePhotoSet", true);
            editor.putBoolean("islandscapebgcolorchange", false);
        } else {
            AppConfig.isPhotoSet = true;
            AppConfig.ispotraitbgcolorchange = false;
            editor.putBoolean("isPhotoSet", true);
            editor.putBoolean("ispotraitbgcolorchange", false);
        }
        // apply writes in the background, commit blocks until written; either way the static
        // fields above already hold the new values.
        if (AppConfig.newApiAvailable) {
            editor.apply();
        } else {
            editor.commit();
        }
        // RESULT_OK is set only after a successful save; the early returns leave the default
        // result.
        setResult(RESULT_OK);
        finish();
    }

    /** The photo fitted into the view, dimmed outside the frame. */
    class CropView extends View {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        RectF shown = new RectF();
        float lastX;
        float lastY;

        CropView(Context context) {
            super(context);
        }

        /** Screen pixels per photo pixel, with the photo's place in shown. */
        float fit() {
            // The photo is scaled to fit the view and centred; e.g. a 1080x1200 view and a
            // 3000x4000 photo give scale min(0.36, 0.3) = 0.3, shown 900x1200 at left 90, top 0.
            float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
            float left = (getWidth() - photo.getWidth() * scale) / 2;
            float top = (getHeight() - photo.getHeight() * scale) / 2;
            shown.set(left, top, left + photo.getWidth() * scale, top + photo.getHeight() * scale);
            return scale;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Recomputed on every draw so shown follows the view's current size.
            float scale = fit();
            canvas.drawBitmap(photo, null, shown, paint);
            float left = shown.left + frame.left * scale;
            float top = shown.top + frame.top * scale;
            float right = shown.left + frame.right * scale;
            float bottom = shown.top + frame.bottom * scale;
            Paint dim = new Paint();
            dim.setColor(0x99000000);
            // Four bands dim everything outside the frame: full-width bands above and below, then
            // left and right bands between them.
            canvas.drawRect(shown.left, shown.top, shown.right, top, dim);
            canvas.drawRect(shown.left, bottom, shown.right, shown.bottom, dim);
            canvas.drawRect(shown.left, top, left, bottom, dim);
            canvas.drawRect(right, top, shown.right, bottom, dim);
            Paint border = new Paint();
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3);
            canvas.drawRect(left, top, right, bottom, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only moves shift the frame; every event updates lastX/lastY below, so the down event
            // sets the drag's start point.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float scale = fit();
                // Screen pixels divided by scale give photo pixels; at scale 0.3 a 30-pixel drag
                // moves the frame 100 photo pixels.
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                // Kept inside the photo
                dx = Math.max(-frame.left, Math.min(photo.getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(photo.getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            // Returning true claims the gesture, so the following move events keep arriving here.
            return true;
        }
    }
}
