/*
 * Lets the user preview a keyboard theme and set its background photo or color, key text color,
 * font and key transparency, separately for portrait and landscape. Choices go into static
 * AppConfig fields and are saved through one shared SharedPreferences editor. The preview is
 * rebuilt by applyFontAndColors, clearKeyBackgrounds and applyKeyBackgrounds, usually posted 2000
 * ms after showProgress, with hideProgress at 3000 ms. A photo comes from the camera (request 99)
 * or the gallery (98), is downsampled and EXIF-rotated into tempPhotoFile by an AsyncTask, and is
 * then handed to CropActivity (7); the default result branch reloads the saved preview image. The
 * landscape flag picks which set of flags and image file each action reads and writes, and when
 * the screen was opened from a notification, leaving it reschedules a daily repeating alarm.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.alert.photoOnMyKeyboard.R;
import com.colorpicker.dialog.ColorPickerDialog;

/**
 * Every view field is filled in onCreate or bindViews, and the drawables come from the theme
 * lookup or from applyFontAndColors, so the redraw helpers must not run before onCreate has bound
 * them; the delayed Handler posts in onCreate guarantee that. Persistent choices live in static
 * AppConfig fields and are mirrored to SharedPreferences through the single prefsEditor, so the
 * two agree only where a handler both puts the value and then calls apply or commit.
 */
public class ChoosePhotoActivity extends Activity  {
	Drawable shiftDrawable;
	Drawable backDrawable;
	Drawable enterDrawable;
	Drawable spaceDrawable;
	ImageView chooseBgButton;
	ImageView changeBgButton;
	ImageView clearBgButton;
	ImageView colorButton;
	/**
	 * Set from the NotificationFlg extra in onCreate; when true, onBackPressed and onDestroy
	 * cancel and reschedule the daily ShowNotification alarm.
	 */
	boolean fromNotification = false;
	String[] menuItems = {"Setting", "Tell Your Friend", "Rate Us", "Follow On Facebook"};
	int backgroundColor = Color.BLACK;
	/**
	 * Holds the key text color between the picker and applyTextColor, which copies it into
	 * AppConfig.textColorCode. bindViews seeds it from that stored color, so until a pick is made
	 * it equals the saved value.
	 */
	int pendingTextColor = Color.YELLOW;
	SharedPreferences prefs;
	Drawable closeDrawable;
	Drawable menuDrawable;
	Drawable emojiDrawable;
	Drawable searchDrawable;
	/**
	 * Background for every preview key. onCreate takes it from keyDrawableIds by tmpPos or, for an
	 * online theme, from the theme package, and applyFontAndColors sets its alpha from
	 * AppConfig.keyTransparency.
	 */
	NinePatchDrawable keyBackground;
    /**
     * After onCreate this holds the same drawable reference as keyBackground, not a separate copy,
     * so alpha changes show through both.
     */
    NinePatchDrawable defaultKeyBackground;
	/**
	 * Drawable for the row above the keys (weightLayout). It is chosen together with keyBackground
	 * and faded by AppConfig.keyboardTopTransparency in applyFontAndColors.
	 */
	Drawable topBackground;
	ImageView bgColorButton;
	Typeface typeface;

	private com.facebook.ads.InterstitialAd interstitialAd;

	LinearLayout weightLayout;
	RelativeLayout keyboardPreview;
	ImageButton qKey;
    ImageButton wKey;
    ImageButton eKey;
    ImageButton rKey;
    ImageButton tKey;
    ImageButton yKey;
    ImageButton uKey;
    ImageButton iKey;
    ImageButton oKey;
    ImageButton pKey;
    ImageButton aKey;
	LinearLayout buttonLayout;
    ImageButton sKey;
    ImageButton dKey;
    ImageButton fKey;
    ImageButton gKey;
    ImageButton hKey;
    ImageButton jKey;
    ImageButton kKey;
    ImageButton lKey;
    ImageButton shiftKey;
    TextView keyLabelQ;
    TextView keyLabelW;
    TextView keyLabelE;
    TextView keyLabelR;
    TextView keyLabelT;
    TextView keyLabelY;
    TextView keyLabelU;
    TextView keyLabelI;
    TextView keyLabelO;
    TextView keyLabelP;
    TextView keyLabelA;
    TextView keyLabelS;
    TextView keyLabelD;
    TextView keyLabelF;
    TextView keyLabelG;
    TextView keyLabelH;
    TextView keyLabelJ;
    TextView keyLabelK;
    TextView keyLabelL;
    TextView keyLabelZ;
    TextView keyLabelX;
    TextView keyLabelC;
    TextView keyLabelV;
    TextView keyLabelB;
    TextView keyLabelN;
    TextView keyLabelM;
    TextView keyLabelDot;
    TextView keyLabelComma;
    ImageButton zKey;
    ImageButton xKey;
    ImageButton cKey;
    ImageButton vKey;
    ImageButton bKey;
    ImageButton nKey;
    ImageButton mKey;
    ImageButton numKey;
    ImageButton dotKey;
	ImageButton commaKey;
	/**
	 * Single editor shared by every handler. A put reaches storage only when some later apply or
	 * commit runs on this editor, so puts from one action can be flushed by another; apply writes
	 * asynchronously, while commit blocks until the write is done.
	 */
	SharedPreferences.Editor prefsEditor;
	NinePatchDrawable keyNinePatch;
	ProgressDialog progressDialog;
	ImageView keyboardImage;
	ImageButton menuButton;
	ImageButton closeButton;
	ImageButton emojiButton;
	ImageButton searchButton;
	ImageView deleteIcon;
	ImageView shiftIcon;
	ImageView spaceIcon;
	ImageView enterIcon;
    TextView keyLabelNum;
	ImageButton spaceKey;
	ImageButton enterKey;
	ImageButton deleteKey;
	TextView percentageLabel;
	ImageView fontButton;
	SeekBar transparencySeekBar;
	LinearLayout.LayoutParams layoutParams;
	 ArrayList<String> extraNames = new ArrayList<String>();
	 /**
	  * Working file for the photo pipeline: the camera writes its full image here, and both image
	  * tasks overwrite it with the downsampled, rotated JPEG before CropActivity opens. Because it
	  * is static, it keeps the path chosen by the latest onCreate.
	  */
	 public static File tempPhotoFile;
    String selectedImagePath = null;
    /**
     * Names of the files in the fontFiles folder, in the order File.list returns them.
     * applyFontAndColors maps font indexes past the bundled fonts into this list, so that order
     * decides which file an index picks.
     */
    public static ArrayList<String> fontFileNames = new ArrayList<String>();
    /**
     * Which orientation the preview shows, and which set of flags and files (portrait or
     * landscape) the background, clear and crop handlers act on; applyOrientation and the two
     * orientation buttons set it.
     */
    boolean landscape = false;
    ImageView portraitButton;
    private int selectedColor = Color.WHITE;
    ImageView landscapeButtonImage;

	/**
	 * Key drawables indexed by the saved tmpPos preference, parallel to topBackgroundIds. Both
	 * arrays hold 21 entries, so tmpPos must stay between 0 and 20 or the lookup in onCreate
	 * throws. Each entry is cast to NinePatchDrawable, so every resource listed here must be a
	 * nine-patch.
	 */
	int[] keyDrawableIds = new int[] {
	        R.drawable.key_unpresed30,
	        R.drawable.key_unpresed31,
	        R.drawable.key_unpresed32,
	        R.drawable.key_unpresed33,
	        R.drawable.key_unpresed34,
	        R.drawable.key_unpresed35,
	        R.drawable.key_unpresed36,
	        R.drawable.key_presed20,
	        R.drawable.key_presed21,
	        R.drawable.key_presed22,
	        R.drawable.key_presed23,
	        R.drawable.key_presed24,
	        R.drawable.key_presed25,
	        R.drawable.key_presed26,
	        R.drawable.key_presed10,
	        R.drawable.key_presed11,
	        R.drawable.key_presed12,
	        R.drawable.key_presed13,
	        R.drawable.key_presed14,
	        R.drawable.key_presed15,
	        R.drawable.key_presed16,
	};
	/**
	 * Theme position handed to AppConfig.setThemePortraitBackground or setThemeLandscapeBackground
	 * when a background is cleared; onCreate sets it.
	 */
	int themeIndex = 0;
    int[] topBackgroundIds = new int[] {
    		R.drawable.top_bg30,
    		R.drawable.top_bg31,
    		R.drawable.top_bg32,
    		R.drawable.top_bg33,
    		R.drawable.top_bg34,
    		R.drawable.top_bg35,
    		R.drawable.top_bg36,
    		R.drawable.top_bg20,
    		R.drawable.top_bg21,
    		R.drawable.top_bg22,
    		R.drawable.top_bg23,
    		R.drawable.top_bg24,
    		R.drawable.top_bg25,
    		R.drawable.top_bg26,
    		R.drawable.top_bg10,
    		R.drawable.top_bg11,
    		R.drawable.top_bg12,
    		R.drawable.top_bg13,
    		R.drawable.top_bg14,
    		R.drawable.top_bg15,
    		R.drawable.top_bg16  		
	};

	/**
	 * Setup runs in a fixed order: ads, storage paths, view binding, the visibility of the
	 * background buttons, the theme drawables, and then the listeners. The first redraw is posted
	 * 2000 ms later under a progress dialog that closes at 3000 ms, so every field used by
	 * applyFontAndColors and applyKeyBackgrounds is set by the time it runs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_choose_photo);
		
		     // The banner is added to adLayout before its load starts, so it appears whenever the
		     // ad arrives.
		     bannerAd = new com.facebook.ads.AdView(this, getString(R.string.banner_placement), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout)findViewById(R.id.adLayout)).addView(bannerAd);
        bannerAd.loadAd();
        
       // Creates interstitialAd here so the background and choose-photo click handlers, which call
       // isAdLoaded on it, find an instance when they run.
       loadInterstitialAd();
        setSelectedColor(selectedColor);
		
		
		try {
			// getExtras returns null when the activity is started without extras; the resulting
			// exception is caught and fromNotification stays false.
			fromNotification = getIntent().getExtras().getBoolean("NotificationFlg");
		} catch (Exception ignored) {
			
		}
		
// The temp photo goes to the external storage root when it is mounted, and to the app's private
// files folder otherwise, so the camera app and the decoders share one path.
String externalStorageState = Environment.getExternalStorageState();
        prefs = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
        }

        // The folder is created up front so that the listing below and later font lookups find a
        // directory.
        File file = new File(AppConfig.storagePath + "/fontFiles");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Snapshot of the downloaded font files (none where the folder can't be read);
        // applyFontAndColors re-lists the directory itself.
        String[] fontFolderList = file.list();
        fontFileNames = new ArrayList<>(Arrays.asList(fontFolderList != null ? fontFolderList : new String[0]));
        
        
        chooseBgButton = (ImageView)findViewById(R.id.btnChooseBg);
        changeBgButton = (ImageView)findViewById(R.id.btnChangeBg);
        clearBgButton = (ImageButton)findViewById(R.id.btnClearBg);
        keyboardPreview = (RelativeLayout)findViewById(R.id.keyboardPreview);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        percentageLabel=(TextView)findViewById(R.id.percentage);
        weightLayout =(LinearLayout)findViewById(R.id.relativeChangeWight);
        fontButton = (ImageView)findViewById(R.id.buttonFont);
         colorButton = (ImageView)findViewById(R.id.buttonColor);
         bgColorButton = (ImageView)findViewById(R.id.buttonchangeBgColor);
        // In the first branch, the picker opens from the listener's onInterstitialDismissed callback, which also
        // replaces interstitialAd through loadInterstitialAd.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            loadInterstitialAd();
                            showBgColorPicker();
                            clearBgButton.setVisibility(View.VISIBLE);
                        }
                    });
                    interstitialAd.show();
                } else {
                    showBgColorPicker();
                    clearBgButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Request code 100 comes back through onActivityResult, which redraws the preview with
        // whatever font FontSetActivity saved.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FontSetActivity.class);
                intent.putExtra("fontflg", false);
                startActivityForResult(intent, 100);
            }
        });
        
        
        
        // Opens the key text color picker; a picked color goes through applyTextColor, which saves
        // it and redraws.
        colorButton.setOnClickListener(
        		new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				showColorPicker(true);
        				
        			}
        		}
        		);
        
        
        colorButton.setOnClickListener(
        		new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				showColorPicker(true);
        			}
        				
        		}
        		);
        // Must run before the redraw posted below, because it binds every key, label and icon that
        // applyFontAndColors and applyKeyBackgrounds touch, and it installs the transparency seek
        // bar listener.
        bindViews();
        // The choose and change buttons share one listener; which of the two is shown is decided
        // by the visibility rules below.
        chooseBgButton.setOnClickListener(this.chooseBgClickListener);
        clearBgButton.setOnClickListener(clearBgClickListener);
		changeBgButton.setOnClickListener(this.chooseBgClickListener);
		

		
		
		// Button rule, repeated for each orientation wherever state changes. With a photo set,
		// clear shows, and change replaces choose unless a color is also set. With no photo,
		// choose shows, and clear appears only when a color is set. Example: isPhotoSet true and
		// ispotraitbgcolorchange false give choose GONE, change VISIBLE and clear VISIBLE.
		if (AppConfig.isPhotoSet) {
            clearBgButton.setVisibility(View.VISIBLE);
            if (AppConfig.ispotraitbgcolorchange) {
                chooseBgButton.setVisibility(View.VISIBLE);
                changeBgButton.setVisibility(View.GONE);
                
            } else {
                chooseBgButton.setVisibility(View.GONE);
                changeBgButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppConfig.ispotraitbgcolorchange) {
                clearBgButton.setVisibility(View.VISIBLE);
            } else {
                clearBgButton.setVisibility(View.GONE);
            }
            chooseBgButton.setVisibility(View.VISIBLE);
            changeBgButton.setVisibility(View.GONE);
        }
        // Bound here, after bindViews, because refreshPreviewImage draws into it right away.
        keyboardImage = (ImageView) findViewById(R.id.iv_image);
		refreshPreviewImage();
		
		
//		 Themes
        try {
            // Builds a theme number from folderPosition + 1 + theme_no and maps its range to an
            // index. For example, folderPosition 1 and theme_no 20 give 22, which is below 30, so
            // the index is 22 - 13 = 9. Numbers of 40 or more leave the index unchanged, and a
            // parse failure sets it to 0.
            String themeNumberText = String.valueOf(prefs.getInt("folderPosition", 0) + 1 + prefs.getInt("theme_no", 0));
            int themeNumber = Integer.parseInt(themeNumberText);
            if (themeNumber < 17)
                themeIndex = themeNumber - 10;
            else if (themeNumber < 30)
                themeIndex = themeNumber - 13;
            else if (themeNumber < 40)
                themeIndex = themeNumber - 16;
        } catch (Exception ex) {
            themeIndex = 0;
        }
        // The value kept is the tmpPos preference, the same index used below to pick the key and
        // top drawables, so the drawable arrays and the background task agree.
        themeIndex = prefs.getInt("tmpPos",0);
        // External theme drawables are looked up by name, "top_bg" or "key_unpresed" plus
        // onlineThemeNo, inside the theme package's Resources. Any failure, including a
        // missing package or a key drawable that is not a nine-patch, is swallowed and leaves both
        // fields as they were.
        if (AppConfig.isOnlineTheme) {
            try {
                String pkgName = AppConfig.onlineThemePackageName;
                int index = AppConfig.onlineThemeNo;
                PackageManager pkgManager = getPackageManager();
                Resources resources = pkgManager.getResourcesForApplication(pkgName);

                topBackground =resources.getDrawable(resources.getIdentifier("top_bg" + index, "drawable", pkgName));

                keyNinePatch =(NinePatchDrawable) resources.getDrawable(resources.getIdentifier("key_unpresed" + index, "drawable", pkgName));
                keyBackground = keyNinePatch;
            } catch (Exception ex) {
            }
        } else {
            // Built-in theme: the stored tmpPos picks matching entries from both arrays, and the
            // cast requires a nine-patch resource.
            keyBackground =(NinePatchDrawable) getResources().getDrawable(keyDrawableIds[prefs.getInt("tmpPos", 0)]);
            topBackground =getResources().getDrawable(topBackgroundIds[prefs.getInt("tmpPos", 0)]);
        }
        // Taken after both branches, so it refers to whichever drawable the chosen theme source
        // produced.
        defaultKeyBackground = keyBackground;

        portraitButton=(ImageView)findViewById(R.id.potraitButton);
        landscapeButtonImage=(ImageView)findViewById(R.id.landscapeButton);
        // Switches the preview to portrait. This button is made unclickable and the landscape one
        // clickable, but hideProgress calls resetBgButtons after 3000 ms, which makes both
        // clickable again.
        portraitButton.setOnClickListener(new View.OnClickListener() {
		     @Override
		             public void onClick(View v) {
		    	 landscape = false;
                 applyOrientation(landscape);
                 portraitButton.setBackgroundResource(R.drawable.portrait_hower);
                 landscapeButtonImage.setBackgroundResource(R.drawable.landscape_button);
                 portraitButton.setClickable(false);
                 landscapeButtonImage.setClickable(true);

                 // Same visibility table as in onCreate, read from the portrait flags.
                 if (AppConfig.isPhotoSet) {
                     clearBgButton.setVisibility(View.VISIBLE);
                     if (AppConfig.ispotraitbgcolorchange) {
                         chooseBgButton.setVisibility(View.VISIBLE);
                         changeBgButton.setVisibility(View.GONE);
                     } else {
                         chooseBgButton.setVisibility(View.GONE);
                         changeBgButton.setVisibility(View.VISIBLE);
                     }
                 } else {
                     if (AppConfig.ispotraitbgcolorchange) {
                         clearBgButton.setVisibility(View.VISIBLE);
                     } else {
                         clearBgButton.setVisibility(View.GONE);
                     }
                     chooseBgButton.setVisibility(View.VISIBLE);
                     changeBgButton.setVisibility(View.GONE);
                 }
                 showProgress();
                 // The redraw waits 2000 ms and the dialog closes at 3000 ms. Both delays count
                 // from this click, so the redraw runs while the dialog is still showing.
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         applyFontAndColors();
                         clearKeyBackgrounds();
                         applyKeyBackgrounds();
                         landscape = false;
                     }
                 }, 2000);

                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {

                         hideProgress();
                         landscape = false;
                     }
                 }, 3000);
                 landscape = false;
             }
         });

        // Mirror of the portrait handler that reads isLandscapePhotoSet and
        // islandscapebgcolorchange instead, so each orientation keeps its own photo and color
        // state.
        landscapeButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 landscape= true;
            	 applyOrientation(landscape);
	        	 portraitButton.setBackgroundResource(R.drawable.portrait);
	        	 landscapeButtonImage.setBackgroundResource(R.drawable.landscape_button_hower);
	        	 portraitButton.setClickable(true);
	        	 landscapeButtonImage.setClickable(false);
	        	 
	        	 if (AppConfig.isLandscapePhotoSet) {
                     clearBgButton.setVisibility(View.VISIBLE);
                     if (AppConfig.islandscapebgcolorchange) {
                         chooseBgButton.setVisibility(View.VISIBLE);
                         changeBgButton.setVisibility(View.GONE);
                     } else {
                         chooseBgButton.setVisibility(View.GONE);
                         changeBgButton.setVisibility(View.VISIBLE);
                     }
                 } else {
                     if (AppConfig.islandscapebgcolorchange) {
                         clearBgButton.setVisibility(View.VISIBLE);
                     } else {
                         clearBgButton.setVisibility(View.GONE);
                     }
                     chooseBgButton.setVisibility(View.VISIBLE);
                     changeBgButton.setVisibility(View.GONE);
                 }
                 showProgress();
                 new Handler().postDelayed(new Runnable() {
                 	
                     @Override
                     public void run() {
                         applyFontAndColors();
                         clearKeyBackgrounds();
                         applyKeyBackgrounds();
                         landscape = true;
                     }
                 }, 2000);

                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {

                         hideProgress();
                         landscape = true;
                     }
                 }, 3000);
                 landscape=true;
                 
    
                        
            	}
            });



        // Starts StartActivity without calling finish on this activity.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChoosePhotoActivity.this, StartActivity.class);
                startActivity(intent);
            }
        });

        // Initial redraw, run once the layout and the theme drawables are ready; hideProgress at
        // 3000 ms also re-enables the background buttons.
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyFontAndColors();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 3000);

        
    }
		

	/**
	 * Builds a PendingIntent for the ShowNotification service with request code 0.
	 * AlarmManager.cancel drops any alarm whose intent matches it, so this removes the daily alarm
	 * that onBackPressed or onDestroy schedules for the same service intent.
	 */
	public void cancelNotification ()
	   {
	       AlarmManager alarmManager = (AlarmManager)getSystemService(ChoosePhotoActivity.ALARM_SERVICE);
	       PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
	            new Intent(getApplicationContext(), ShowNotification.class), 0);

	       alarmManager.cancel(pendingIntent);
	       Log.v("StopAlaram", "cancelling notification");
	   }

	/**
	 * Text color picker. The position argument from the dialog is ignored and only the color is
	 * kept in pendingTextColor before applyTextColor saves it; cancelling only re-enables the
	 * buttons.
	 */
	private void showColorPicker(final boolean landscapeMode) {
		new ColorPickerDialog(this)
				.setOnColorPickedListener(new
												   ColorPickerDialog.OnColorPickedListener() {
													   @Override
													   public void onCancel() {
														   resetBgButtons();
													   }

													   @Override
													   public void onColorPicked(int position, int color) {
														   pendingTextColor = color;
														   applyTextColor(landscapeMode);
														   resetBgButtons();
													   }
												   }
				).show();
	}

	/**
	 * Only stores the value; onCreate calls it once with the initial white.
	 */
	private void setSelectedColor(int color) {
		selectedColor = color;
	
}
	/**
	 * Each call replaces interstitialAd with a new instance and starts loading it. After a
	 * dismissal, the next click therefore tests a fresh ad, and listeners set on the old instance
	 * no longer apply.
	 */
	private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.inst_placement));
        interstitialAd.loadAd();
    }
	/**
	 * Splits the height between the preview and the button panel by weight, with a height of 0:
	 * landscape gives them a 4 to 5 ratio, and portrait gives 4.5 to 5. The preview keeps 10 dp
	 * side margins in both cases, converted by AppConfig.dpToPx. The method also sets landscape
	 * and reloads the preview image, so callers need not do either.
	 */
	private void applyOrientation(boolean orientationLandscape) {
        if (orientationLandscape) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.leftMargin = AppConfig.dpToPx(getApplicationContext(), 10.0F);
            layoutParams.rightMargin = AppConfig.dpToPx(getApplicationContext(), 10.0F);
            layoutParams.weight = 4;
            keyboardPreview.setLayoutParams(layoutParams);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5;
            buttonLayout.setLayoutParams(layoutParams);

            landscape = true;
            refreshPreviewImage();
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.leftMargin = AppConfig.dpToPx(getApplicationContext(), 10.0F);
            layoutParams.rightMargin = AppConfig.dpToPx(getApplicationContext(), 10.0F);
            layoutParams.weight = 4.5f;
            keyboardPreview.setLayoutParams(layoutParams);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5;
            buttonLayout.setLayoutParams(layoutParams);

            landscape = false;
            refreshPreviewImage();
        }
    }
	private com.facebook.ads.AdView bannerAd;
	
	
	/**
	 * Creates a new non-cancelable dialog on every call and stores it in progressDialog, replacing
	 * any earlier reference, so hideProgress dismisses only the latest one. It also makes the
	 * background and orientation buttons clickable.
	 */
	private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.show();
        enableBgButtons();
    }

    /**
     * Dismisses only when the latest dialog is showing, re-enabling the buttons first; any
     * exception from the dismiss is swallowed.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                resetBgButtons();
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
  
    
    
    /**
     * Background color picker. A pick applies one color to both orientations, sets both color
     * flags and stores them with the color in one write. The delayed redraw calls applyOrientation
     * first, so that refreshPreviewImage paints the new color.
     */
    private void showBgColorPicker() {
        new ColorPickerDialog(this).
                setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onCancel() {
                        resetBgButtons();
                    }

                    @Override
                    public void onColorPicked(int position, int color) {
                        AppConfig.defaultBgColor = color;
                        AppConfig.ispotraitbgcolorchange = true;
                        prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                        AppConfig.islandscapebgcolorchange = true;
                        prefsEditor.putBoolean("islandscapebgcolorchange", true);
                        prefsEditor.putInt("defaultBgColor", AppConfig.defaultBgColor);
                        // apply writes in the background and commit writes synchronously; either
                        // one persists the three values put above.
                        if (AppConfig.newApiAvailable) {
                            prefsEditor.apply();
                        } else {
                            prefsEditor.commit();
                        }
                        showProgress();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyOrientation(landscape);
                                applyFontAndColors();
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                hideProgress();
                                Toast.makeText(getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
                            }
                        }, 3000);
                        // Runs as soon as the posts are queued, not after they fire, so the
                        // buttons are clickable again before the redraw; hideProgress re-enables
                        // them once more at 3000 ms.
                        resetBgButtons();
                    }
                }).
                show();
    }

    /**
     * Gives every key the shared keyBackground. setBackground exists from API 16 (Jelly Bean), and
     * older releases use setBackgroundDrawable. Callers run clearKeyBackgrounds first.
     */
    private void applyKeyBackgrounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            qKey.setBackground(keyBackground);
            wKey.setBackground(keyBackground);
            eKey.setBackground(keyBackground);
            rKey.setBackground(keyBackground);
            tKey.setBackground(keyBackground);
            yKey.setBackground(keyBackground);
            uKey.setBackground(keyBackground);
            iKey.setBackground(keyBackground);
            oKey.setBackground(keyBackground);
            pKey.setBackground(keyBackground);
            aKey.setBackground(keyBackground);
            sKey.setBackground(keyBackground);
            dKey.setBackground(keyBackground);
            fKey.setBackground(keyBackground);
            gKey.setBackground(keyBackground);
            hKey.setBackground(keyBackground);
            jKey.setBackground(keyBackground);
            kKey.setBackground(keyBackground);
            lKey.setBackground(keyBackground);
            zKey.setBackground(keyBackground);
            xKey.setBackground(keyBackground);
            cKey.setBackground(keyBackground);
            vKey.setBackground(keyBackground);
            bKey.setBackground(keyBackground);
            nKey.setBackground(keyBackground);
            mKey.setBackground(keyBackground);
            dotKey.setBackground(keyBackground);
            commaKey.setBackground(keyBackground);
            shiftKey.setBackground(keyBackground);
            deleteKey.setBackground(keyBackground);
            spaceKey.setBackground(keyBackground);
            enterKey.setBackground(keyBackground);
            numKey.setBackground(keyBackground);
        } else {
            qKey.setBackgroundDrawable(keyBackground);
            wKey.setBackgroundDrawable(keyBackground);
            eKey.setBackgroundDrawable(keyBackground);
            rKey.setBackgroundDrawable(keyBackground);
            tKey.setBackgroundDrawable(keyBackground);
            yKey.setBackgroundDrawable(keyBackground);
            uKey.setBackgroundDrawable(keyBackground);
            iKey.setBackgroundDrawable(keyBackground);
            oKey.setBackgroundDrawable(keyBackground);
            pKey.setBackgroundDrawable(keyBackground);
            aKey.setBackgroundDrawable(keyBackground);
            sKey.setBackgroundDrawable(keyBackground);
            dKey.setBackgroundDrawable(keyBackground);
            fKey.setBackgroundDrawable(keyBackground);
            gKey.setBackgroundDrawable(keyBackground);
            hKey.setBackgroundDrawable(keyBackground);
            jKey.setBackgroundDrawable(keyBackground);
            kKey.setBackgroundDrawable(keyBackground);
            lKey.setBackgroundDrawable(keyBackground);
            zKey.setBackgroundDrawable(keyBackground);
            xKey.setBackgroundDrawable(keyBackground);
            cKey.setBackgroundDrawable(keyBackground);
            vKey.setBackgroundDrawable(keyBackground);
            bKey.setBackgroundDrawable(keyBackground);
            nKey.setBackgroundDrawable(keyBackground);
            mKey.setBackgroundDrawable(keyBackground);
            dotKey.setBackgroundDrawable(keyBackground);
            commaKey.setBackgroundDrawable(keyBackground);
            shiftKey.setBackgroundDrawable(keyBackground);
            deleteKey.setBackgroundDrawable(keyBackground);
            spaceKey.setBackgroundDrawable(keyBackground);
            enterKey.setBackgroundDrawable(keyBackground);
            numKey.setBackgroundDrawable(keyBackground);
        }
    }
    /**
     * Removes each key's background, using the same API split. It runs before applyKeyBackgrounds
     * so that each key drops its old background and then receives keyBackground again with its
     * current alpha.
     */
    private void clearKeyBackgrounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            qKey.setBackground(null);
            wKey.setBackground(null);
            eKey.setBackground(null);
            rKey.setBackground(null);
            tKey.setBackground(null);
            yKey.setBackground(null);
            uKey.setBackground(null);
            iKey.setBackground(null);
            oKey.setBackground(null);
            pKey.setBackground(null);
            aKey.setBackground(null);
            sKey.setBackground(null);
            dKey.setBackground(null);
            fKey.setBackground(null);
            gKey.setBackground(null);
            hKey.setBackground(null);
            jKey.setBackground(null);
            kKey.setBackground(null);
            lKey.setBackground(null);
            zKey.setBackground(null);
            xKey.setBackground(null);
            cKey.setBackground(null);
            vKey.setBackground(null);
            bKey.setBackground(null);
            nKey.setBackground(null);
            mKey.setBackground(null);
            dotKey.setBackground(null);
            commaKey.setBackground(null);
            shiftKey.setBackground(null);
            deleteKey.setBackground(null);
            spaceKey.setBackground(null);
            enterKey.setBackground(null);
            numKey.setBackground(null);
        } else {
            qKey.setBackgroundDrawable(null);
            wKey.setBackgroundDrawable(null);
            eKey.setBackgroundDrawable(null);
            rKey.setBackgroundDrawable(null);
            tKey.setBackgroundDrawable(null);
            yKey.setBackgroundDrawable(null);
            uKey.setBackgroundDrawable(null);
            iKey.setBackgroundDrawable(null);
            oKey.setBackgroundDrawable(null);
            pKey.setBackgroundDrawable(null);
            aKey.setBackgroundDrawable(null);
            sKey.setBackgroundDrawable(null);
            dKey.setBackgroundDrawable(null);
            fKey.setBackgroundDrawable(null);
            gKey.setBackgroundDrawable(null);
            hKey.setBackgroundDrawable(null);
            jKey.setBackgroundDrawable(null);
            kKey.setBackgroundDrawable(null);
            lKey.setBackgroundDrawable(null);
            zKey.setBackgroundDrawable(null);
            xKey.setBackgroundDrawable(null);
            cKey.setBackgroundDrawable(null);
            vKey.setBackgroundDrawable(null);
            bKey.setBackgroundDrawable(null);
            nKey.setBackgroundDrawable(null);
            mKey.setBackgroundDrawable(null);
            dotKey.setBackgroundDrawable(null);
            commaKey.setBackgroundDrawable(null);
            shiftKey.setBackgroundDrawable(null);
            deleteKey.setBackgroundDrawable(null);
            spaceKey.setBackgroundDrawable(null);
            enterKey.setBackgroundDrawable(null);
            numKey.setBackgroundDrawable(null);
        }
    }

	/**
	 * Binds the keys, labels, icons and seek bar, and seeds pendingTextColor from the stored text
	 * color. The percentage uses integer division of the 0 to 255 alpha: 128 gives 12800 / 255 =
	 * 50%, and 255 gives 100%.
	 */
	private void bindViews() {
        pendingTextColor = AppConfig.textColorCode;
		
		 qKey = (ImageButton)findViewById(R.id.buttonq);
	       
	        wKey = (ImageButton)findViewById(R.id.buttonw);
	      
	        eKey = (ImageButton)findViewById(R.id.buttone);
	      
	        rKey = (ImageButton)findViewById(R.id.buttonr);
	      
	        tKey = (ImageButton)findViewById(R.id.buttont);
	       
	        yKey = (ImageButton)findViewById(R.id.buttony);
	     
	        uKey = (ImageButton)findViewById(R.id.buttonu);
	       
	        iKey = (ImageButton)findViewById(R.id.buttoni);
	       
	        oKey = (ImageButton)findViewById(R.id.buttono);
	       
	        pKey = (ImageButton)findViewById(R.id.buttonp);
	        
	        aKey = (ImageButton)findViewById(R.id.buttona);
	        sKey = (ImageButton)findViewById(R.id.buttons);
	      
	        dKey = (ImageButton)findViewById(R.id.buttond);
	       
	        fKey = (ImageButton)findViewById(R.id.buttonf);
	       
	        gKey = (ImageButton)findViewById(R.id.buttong);
	      
	        hKey = (ImageButton)findViewById(R.id.buttonh);
	       
	        jKey = (ImageButton)findViewById(R.id.buttonj);
	        
	        kKey = (ImageButton)findViewById(R.id.buttonk);
	       
	        lKey = (ImageButton)findViewById(R.id.buttonl);
	        
	        zKey = (ImageButton)findViewById(R.id.buttonz);
	       
	        xKey = (ImageButton)findViewById(R.id.buttonx);
	        
	        cKey =(ImageButton)findViewById(R.id.buttonc);
	      
	        vKey = (ImageButton)findViewById(R.id.buttonv);
	       
	        bKey = (ImageButton)findViewById(R.id.buttonb);
	       
	        nKey = (ImageButton)findViewById(R.id.buttonn);
	       
	        mKey = (ImageButton)findViewById(R.id.buttonm);
	        
	        dotKey=(ImageButton)findViewById(R.id.buttondot);
	        commaKey=(ImageButton)findViewById(R.id.buttoncomma);
	        shiftKey=(ImageButton)findViewById(R.id.buttonshift);
	        deleteKey=(ImageButton)findViewById(R.id.buttonDel);
	        enterKey=(ImageButton)findViewById(R.id.buttonENter);
	        numKey=(ImageButton)findViewById(R.id.buttonnum);
	        menuButton = (ImageButton)findViewById(R.id.MenuButton);
	        closeButton = (ImageButton)findViewById(R.id.closeButton);
	        emojiButton = (ImageButton)findViewById(R.id.emojiButton);
	        searchButton = (ImageButton)findViewById(R.id.searchButton);
	        spaceKey =(ImageButton)findViewById(R.id.buttonSpace1);
	        keyLabelQ =(TextView)findViewById(R.id.textViewq);
	        keyLabelW =(TextView)findViewById(R.id.textVieww);
	        keyLabelE =(TextView)findViewById(R.id.textViewe);
	        keyLabelR =(TextView)findViewById(R.id.textViewr);
	        keyLabelT =(TextView)findViewById(R.id.textViewt);
	        keyLabelY =(TextView)findViewById(R.id.textViewy);
	        keyLabelU =(TextView)findViewById(R.id.textViewu);
	        keyLabelI =(TextView)findViewById(R.id.textViewi);
	        keyLabelO =(TextView)findViewById(R.id.textViewo);
	        keyLabelP =(TextView)findViewById(R.id.textViewp);
	        keyLabelA =(TextView)findViewById(R.id.textViewa);
	        keyLabelS =(TextView)findViewById(R.id.textViews);
	        keyLabelD =(TextView)findViewById(R.id.textViewd);
	        keyLabelF =(TextView)findViewById(R.id.textViewf);
	        keyLabelG =(TextView)findViewById(R.id.textViewg);
	        keyLabelH =(TextView)findViewById(R.id.textViewh);
	        keyLabelJ =(TextView)findViewById(R.id.textViewj);
	        keyLabelK =(TextView)findViewById(R.id.textViewk);
	        keyLabelL =(TextView)findViewById(R.id.textViewl);
	        keyLabelZ =(TextView)findViewById(R.id.textViewz);
	        keyLabelX =(TextView)findViewById(R.id.textViewx);
	        keyLabelC =(TextView)findViewById(R.id.textViewc);
	        keyLabelV =(TextView)findViewById(R.id.textViewv);
	        keyLabelB =(TextView)findViewById(R.id.textViewb);
	        keyLabelN =(TextView)findViewById(R.id.textViewn);
	        keyLabelM =(TextView)findViewById(R.id.textViewm);
	        keyLabelDot =(TextView)findViewById(R.id.textViewdot);
	        keyLabelComma =(TextView)findViewById(R.id.textViewcomma);
	        keyLabelNum =(TextView)findViewById(R.id.textViewnum);
	        deleteIcon=(ImageView)findViewById(R.id.delIcon);
	        shiftIcon=(ImageView)findViewById(R.id.shiftIcon);
	        spaceIcon=(ImageView)findViewById(R.id.spaceIcon);
	        enterIcon=(ImageView)findViewById(R.id.enterIcon);
	        transparencySeekBar = (SeekBar)findViewById(R.id.setTranparentKeySeekBar);
	        percentageLabel.setText(((AppConfig.keyTransparency*100)/255)+"%");
	        // setProgress runs before the listener is attached. At startup it therefore does not
	        // trigger onProgressChanged, and keyboardTopTransparency keeps its stored value.
	        transparencySeekBar.setProgress(AppConfig.keyTransparency);

	        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	            // When the thumb is released, the preview is redrawn at once and again after 2000
	            // ms under the dialog, and the values set during dragging by onProgressChanged are
	            // then saved.
	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
	            	
	                applyFontAndColors();
	                clearKeyBackgrounds();
	                applyKeyBackgrounds();

	            	showProgress();
	            	new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {

	                        applyFontAndColors();
	                        clearKeyBackgrounds();
	                        applyKeyBackgrounds();
	                    }
	                }, 2000);

	                new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {

	                        hideProgress();

	                    }
	                }, 3000);

	                // keyboardTopTransparency is saved together with KeyTrans because onProgressChanged
	                // derives it from the key alpha.
	                prefsEditor.putInt("transparentTopbg", AppConfig.keyboardTopTransparency);
	                prefsEditor.putInt("KeyTrans", AppConfig.keyTransparency);
	                if(AppConfig.newApiAvailable){
	                	prefsEditor.apply();
	                } else {
	                	prefsEditor.commit();
	                }

	            }

	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            	
	            	
	            }

	            // Called for each reported change while dragging. The key alpha follows the
	            // progress. The top-row alpha is 255 above 127, twice the progress from 41 to 127
	            // (100 gives 200), and unchanged at 40 or below. Sliding slowly from 60 down to 30
	            // last sets it at 41, which leaves it at 82.
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress,
	                    boolean fromUser) {

	             AppConfig.keyTransparency=progress;
	             int percent =	(AppConfig.keyTransparency*100)/255;
	            percentageLabel.setText(percent +"%");
	            	if(AppConfig.keyTransparency>127){
	                    AppConfig.keyboardTopTransparency=255;
	                } else if(AppConfig.keyTransparency>40){
	                    AppConfig.keyboardTopTransparency=AppConfig.keyTransparency*2;
	                }
	            }
	        });
	      
	}


	 /**
	  * Clears the background color for the current orientation only, persists that, and then
	  * restores the theme background in SetThemeBackgroundTask. cancelNotification runs when any
	  * of the four photo or color flags is false.
	  */
	 OnClickListener clearBgClickListener = new OnClickListener() {
	        @Override
	        public void onClick(View view) {
	            if (landscape) {
	                AppConfig.islandscapebgcolorchange = false;
	                prefsEditor.putBoolean("islandscapebgcolorchange", false);
	            } else {
	                AppConfig.ispotraitbgcolorchange = false;
	                prefsEditor.putBoolean("ispotraitbgcolorchange", false);
	            }
	            if(AppConfig.newApiAvailable){
	            	 prefsEditor.apply();
	            } else {
	            	 prefsEditor.commit();
	            }
	            
	           
	            // On newer platforms, execute runs tasks one at a time on a shared serial
	            // executor; the thread-pool executor lets this task start without waiting behind
	            // others.
	            if (AppConfig.newApiAvailable) {
	                new SetThemeBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	            } else {
	                new SetThemeBackgroundTask().execute();
	            }

	            if (!AppConfig.isPhotoSet || !AppConfig.isLandscapePhotoSet || !AppConfig.ispotraitbgcolorchange || !AppConfig.islandscapebgcolorchange) {
	                cancelNotification();
	            }
	        }
	    };
	     /**
	      * Keeps its own progressDialog, separate from the activity field, so showProgress and
	      * hideProgress do not touch it. doInBackground reads landscape and themeIndex off the
	      * main thread, and onPostExecute reads landscape again to pick the image file.
	      */
	     class SetThemeBackgroundTask extends AsyncTask<Void, Void, Void> {
	        ProgressDialog progressDialog;

	        @Override
	        protected void onPreExecute() {
	            progressDialog = new ProgressDialog(ChoosePhotoActivity.this);
	            progressDialog.setTitle("Please Wait..");
	            progressDialog.setMessage("Setting Theme Background");
	            progressDialog.setCancelable(false);
	            enableBgButtons();
	            progressDialog.show();
	            super.onPreExecute();
	        }

	        @Override
	        protected Void doInBackground(Void... voids) {
	            // Writes the theme background for the current orientation through AppConfig, taken
	            // from the online theme package or from themeIndex, then clears that orientation's
	            // photo flag and saves it.
	            if (AppConfig.isOnlineTheme) {
	                if (landscape) {
	                    AppConfig.setExternalThemeLandscapeBackground(getApplicationContext());
	                } else {
	                    AppConfig.setExternalThemePortraitBackground(getApplicationContext());
	                }
	            } else {
	                if (landscape) {
	                    AppConfig.setThemeLandscapeBackground(getApplicationContext(), themeIndex);
	                } else {
	                    AppConfig.setThemePortraitBackground(getApplicationContext(), themeIndex);
	                }
	            }
	            if (landscape) {
	                AppConfig.isLandscapePhotoSet = false;
	                prefsEditor.putBoolean("isLandScapePhotoSet", false);
	            } else {
	                AppConfig.isPhotoSet = false;
	                prefsEditor.putBoolean("isPhotoSet", false);
	            }
	            if(AppConfig.newApiAvailable){
	            	 prefsEditor.apply();
	            } else {
	            	prefsEditor.commit();
	            }
	            
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void aVoid) {
	            // Reloads the keyboard image file for the orientation, then recomputes button
	            // visibility with the same table as onCreate, now with the photo flag cleared by
	            // doInBackground.
	            if (landscape) {
	                keyboardImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
	            } else {
	                keyboardImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
	            }
	            // Hidden first; the table below shows it again only when a photo or color is still
	            // set for this orientation.
	            clearBgButton.setVisibility(View.GONE);
	            if (landscape) {
	                if (AppConfig.isLandscapePhotoSet) {
	                    clearBgButton.setVisibility(View.VISIBLE);
	                    if (AppConfig.islandscapebgcolorchange) {
	                        chooseBgButton.setVisibility(View.VISIBLE);
	                        changeBgButton.setVisibility(View.GONE);
	                    } else {
	                        chooseBgButton.setVisibility(View.GONE);
	                        changeBgButton.setVisibility(View.VISIBLE);
	                    }
	                } else {
	                    if (AppConfig.islandscapebgcolorchange) {
	                        clearBgButton.setVisibility(View.VISIBLE);
	                    } else {
	                        clearBgButton.setVisibility(View.GONE);
	                    }
	                    chooseBgButton.setVisibility(View.VISIBLE);
	                    changeBgButton.setVisibility(View.GONE);
	                }
	            } else {
	                if (AppConfig.isPhotoSet) {
	                    clearBgButton.setVisibility(View.VISIBLE);
	                    if (AppConfig.ispotraitbgcolorchange) {
	                        chooseBgButton.setVisibility(View.VISIBLE);
	                        changeBgButton.setVisibility(View.GONE);
	                    } else {
	                        chooseBgButton.setVisibility(View.GONE);
	                        changeBgButton.setVisibility(View.VISIBLE);
	                    }
	                } else {
	                    if (AppConfig.ispotraitbgcolorchange) {
	                        clearBgButton.setVisibility(View.VISIBLE);
	                    } else {
	                        clearBgButton.setVisibility(View.GONE);
	                    }
	                    chooseBgButton.setVisibility(View.VISIBLE);
	                    changeBgButton.setVisibility(View.GONE);
	                }
	            }
	            // Redraws the keys and re-enables the buttons before closing this task's own
	            // dialog.
	            applyFontAndColors();
	            clearKeyBackgrounds();
	            applyKeyBackgrounds();
	            resetBgButtons();
	            progressDialog.dismiss();

	            super.onPostExecute(aVoid);

	        }
	    }
	/**
	 * Shared by the choose and change buttons. In the first branch, the source dialog opens from
	 * the listener's onInterstitialDismissed callback, which also replaces interstitialAd through loadInterstitialAd.
	 */
	OnClickListener chooseBgClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // isAdLoaded is checked on the instance made by loadInterstitialAd; when no ad is
            // ready, the source dialog opens at once.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        loadInterstitialAd();
                        showImageSourceDialog();
                    }
                });
                interstitialAd.show();
            } else {
                showImageSourceDialog();
            }
        }
    };
	


    /**
     * Reads the EXIF orientation tag and rotates by 90, 180 or 270 degrees; any other value,
     * including the mirrored ones, leaves the bitmap unrotated. createBitmap with the matrix swaps
     * the sides for 90 and 270, so a 4000 x 3000 image tagged ROTATE_90 comes back 3000 x 4000.
     * The result is a mutable ARGB_8888 copy. An IOException from reading the tag returns null,
     * while a null bitmap throws out of this method.
     */
    public static Bitmap rotateBitmapByExif(File file, Bitmap bitmap) {
        try {
            int degrees;
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }

            if (degrees != 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Matrix matrix = new Matrix();
                matrix.preRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            }

            return bitmap.copy(Bitmap.Config.ARGB_8888, true);

        } catch (IOException ignored) {
        }
        return null;
    }

	 /**
	  * Makes the seven background, color, font and orientation controls clickable; called when a
	  * dialog or picker ends.
	  */
	 private void resetBgButtons() {
	       
	        chooseBgButton.setClickable(true);
	        clearBgButton.setClickable(true);
	        changeBgButton.setClickable(true);
	        colorButton.setClickable(true);
	        fontButton.setClickable(true);
	        portraitButton.setClickable(true);
	        landscapeButtonImage.setClickable(true);
	    }

	

	    /**
	     * Sets the same seven controls clickable as resetBgButtons; called when a progress dialog
	     * or the source dialog opens.
	     */
	    private void enableBgButtons() {
	    
	        chooseBgButton.setClickable(true);
	        clearBgButton.setClickable(true);
	        changeBgButton.setClickable(true);
	        
	        colorButton.setClickable(true);
	        fontButton.setClickable(true);
	        portraitButton.setClickable(true);
	        landscapeButtonImage.setClickable(true);
	    }
	    

	    /**
	     * Offers camera, gallery and cancel choices in a custom dialog. The camera uses request 99
	     * with EXTRA_OUTPUT pointing at tempPhotoFile, so the full-size image lands in that file.
	     * The gallery uses request 98 and returns a Uri in the result data. Both choices dismiss
	     * the dialog after starting the picker.
	     */
	    private void showImageSourceDialog() {
	        enableBgButtons();
	        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChoosePhotoActivity.this);
	        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
	        alertDialogBuilder.setView(view);
	        final AlertDialog dialog = alertDialogBuilder.create();

	        ImageView cameraButton = (ImageView) view.findViewById(R.id.take_photo);
	        ImageView galleryButton = (ImageView) view.findViewById(R.id.from_device);
	        ImageView cancelButton = (ImageView) view.findViewById(R.id.cancel);

	        cameraButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                Uri output = Uri.fromFile(tempPhotoFile);
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	                startActivityForResult(intent, 99);
	                resetBgButtons();
	                dialog.dismiss();
	            }
	        });

	        galleryButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	                intent.setType("image/*");
	                startActivityForResult(intent, 98);
	                resetBgButtons();
	                dialog.dismiss();
	            }
	        });
	        cancelButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                dialog.dismiss();
	            }
	        });
	        dialog.show();

	    }
	    /**
	     * Turns the gallery file at selectedImagePath into a screen-sized copy.
	     * AppConfig.calculateInSampleSize picks a sample factor for screenWidth by screenHeight
	     * minus 100, and the second decode loads the image at that reduced size. The task has no
	     * dialog field of its own, so it uses and replaces the activity's progressDialog.
	     */
	    private class GalleryImageTask extends AsyncTask<String, String, String> {
	        private String resultPath;

	        @Override
	        protected String doInBackground(String... params) {
	            try {
	                BitmapFactory.Options options = new BitmapFactory.Options();
	                // With inJustDecodeBounds set, the decode fills outWidth and outHeight and
	                // returns no pixels, so a large photo is measured without being loaded.
	                options.inJustDecodeBounds = true;
	                                BitmapFactory.decodeFile(selectedImagePath, options);
	                options.inSampleSize = AppConfig.calculateInSampleSize(options, AppConfig.screenWidth, AppConfig.screenHeight - 100);
	                options.inJustDecodeBounds = false;
	                File file = new File(selectedImagePath);
	                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
	                // A null decode makes rotateBitmapByExif throw, and a failed tag read returns
	                // null so that compress throws; either way the catch skips the assignment of
	                // resultPath.
	                bitmap = rotateBitmapByExif(file, bitmap);
	                // Replaces tempPhotoFile with the scaled, EXIF-rotated JPEG at quality 100.
	                // On any exception resultPath stays null, and onPostExecute tells the user
	                // instead of opening CropActivity.
	                FileOutputStream out = new FileOutputStream(tempPhotoFile);
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.flush();
	                out.close();
	                resultPath = tempPhotoFile.getPath();

	            } catch (Exception ignored) {
	            }
	            return resultPath;
	        }

	        @Override
	        protected void onPostExecute(String savedPath) {
	            progressDialog.dismiss();
	            if (savedPath == null) {
	                Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
	                return;
	            }
	            // Request 7 opens CropActivity with the orientation in the flg extra; its result
	            // arrives in the default branch of onActivityResult.
	            Intent intent = new Intent(ChoosePhotoActivity.this, CropActivity.class);
	            intent.putExtra("flg", landscape);
	            startActivityForResult(intent, 7);
	        }

	        @Override
	        protected void onPreExecute() {

	            progressDialog = new ProgressDialog(ChoosePhotoActivity.this);
	            progressDialog.setMessage("Please wait..");
	            // Unlike the other dialogs, this one can be cancelled. Cancelling does not stop
	            // the task: onPostExecute still dismisses the dialog and opens CropActivity (or
	            // shows the failure toast).
	            progressDialog.setCancelable(true);
	            progressDialog.show();
	        }
	    }

	    /**
	     * Same downsample and rotate steps as GalleryImageTask, but the source is tempPhotoFile
	     * itself, which the camera filled, so the file is read and then overwritten in place.
	     */
	    private class CameraImageTask extends AsyncTask<String, String, String> {
	        private String resultPath;

	        @Override
	        protected String doInBackground(String... params) {
	            try {
	                BitmapFactory.Options options = new BitmapFactory.Options();
	                options.inJustDecodeBounds = true;
	                BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
	                options.inSampleSize = AppConfig.calculateInSampleSize(options, AppConfig.screenWidth, AppConfig.screenHeight - 100);
	                options.inJustDecodeBounds = false;
	                Bitmap bitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
	                bitmap = rotateBitmapByExif(tempPhotoFile, bitmap);
	                FileOutputStream out = new FileOutputStream(tempPhotoFile);
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.flush();
	                out.close();
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	            return resultPath;
	        }

	        @Override
	        protected void onPostExecute(String s) {
	            // This onPostExecute does not look at the result and always opens CropActivity;
	            // decode or write failures are only printed by doInBackground.
	            progressDialog.dismiss();
	            Intent intent = new Intent(ChoosePhotoActivity.this, CropActivity.class);
	            intent.putExtra("flg", landscape);
	            startActivityForResult(intent, 7);
	        }

	        @Override
	        protected void onPreExecute() {

	            progressDialog = new ProgressDialog(ChoosePhotoActivity.this);
	            progressDialog.setMessage("Please wait..");
	            progressDialog.setCancelable(true);
	            progressDialog.show();
	        }
	    }

	/**
	 * Only RESULT_OK results are handled, so a cancelled camera, gallery, font or crop screen
	 * changes nothing. Code 98 is the gallery, 99 the camera and 100 the font screen; any other
	 * code, including 7 from CropActivity, reloads the saved preview.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 98:
                    // Request 98 is the gallery pick. If both path lookups throw, a toast is
                    // shown and GalleryImageTask does not run.
                    Uri uri = data.getData();
                    try {
                        selectedImagePath = AppConfig.getPathFromUri(getApplicationContext(), uri);
                    } catch (Exception ex) {
                        try {
                            selectedImagePath = AppConfig.getPathFromUriFallback(getApplicationContext(), uri);
                        } catch (Exception exe) {
                            Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    new GalleryImageTask().execute();
                    break;
                case 99:
                    // The camera has already written tempPhotoFile through EXTRA_OUTPUT, so only
                    // that file is processed and the result data is not read.
                    new CameraImageTask().execute();
                    break;
                case 100:
                    // Redraws with the font just chosen. Unlike the other paths, it resets the key
                    // backgrounds before applying the fonts and colors.
                    try {
                        showProgress();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyFontAndColors();
                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                hideProgress();
                            }
                        }, 3000);
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    // Shows the saved image for the current orientation, recomputes the visibility
                    // table and redraws under the dialog. decodeFile returns null for a missing
                    // file, which leaves the image empty, and any exception here is swallowed.
                    try {
                        if (landscape) {
                            keyboardImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
                        } else {
                            keyboardImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
                        }
                        if (landscape) {
                            if (AppConfig.isLandscapePhotoSet) {
                                clearBgButton.setVisibility(View.VISIBLE);
                                if (AppConfig.islandscapebgcolorchange) {
                                    chooseBgButton.setVisibility(View.VISIBLE);
                                    changeBgButton.setVisibility(View.GONE);
                                } else {
                                    chooseBgButton.setVisibility(View.GONE);
                                    changeBgButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (AppConfig.islandscapebgcolorchange) {
                                    clearBgButton.setVisibility(View.VISIBLE);
                                } else {
                                    clearBgButton.setVisibility(View.GONE);
                                }
                                chooseBgButton.setVisibility(View.VISIBLE);
                                changeBgButton.setVisibility(View.GONE);
                            }
                        } else {
                            if (AppConfig.isPhotoSet) {
                                clearBgButton.setVisibility(View.VISIBLE);
                                if (AppConfig.ispotraitbgcolorchange) {
                                    chooseBgButton.setVisibility(View.VISIBLE);
                                    changeBgButton.setVisibility(View.GONE);
                                } else {
                                    chooseBgButton.setVisibility(View.GONE);
                                    changeBgButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (AppConfig.ispotraitbgcolorchange) {
                                    clearBgButton.setVisibility(View.VISIBLE);
                                } else {
                                    clearBgButton.setVisibility(View.GONE);
                                }
                                chooseBgButton.setVisibility(View.VISIBLE);
                                changeBgButton.setVisibility(View.GONE);
                            }
                        }
                        showProgress();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyFontAndColors();
                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                hideProgress();
                            }
                        }, 3000);
                    } catch (Exception ignored) {
                    }
                    break;
            }
        }
	}
	/**
	 * fontIndex 0 means the default typeface. Indexes inside fontPaths load a system file when the
	 * path is absolute and an asset otherwise. Indexes past the end of fontPaths select
	 * downloaded files in fontFiles at fontIndex minus fontPaths.size(): with 12 paths, index 14
	 * picks fontFileNames.get(2).
	 */
	private void applyFontAndColors() {
        // Index 0 uses the platform default typeface in normal style; the italic fallback runs
        // only if creating it throws.
        if (AppConfig.fontIndex == 0) {
            try {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            } catch (Exception ignored) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            }
        } else if (AppConfig.fontIndex > (AppConfig.fontPaths.size() - 1)) {
            // The folder is listed again on every call, so fonts downloaded after onCreate can be
            // reached, and fontFileNames is replaced with the fresh list.
            File file = new File(AppConfig.storagePath + "/fontFiles");
            if (!file.exists()) {
                file.mkdirs();
            }
            String[] filesList = file.list();
            fontFileNames.clear();
            fontFileNames = new ArrayList<>(Arrays.asList(filesList));
            if ((new File(AppConfig.storagePath + "/fontFiles/" + fontFileNames.get(AppConfig.fontIndex - AppConfig.fontPaths.size()))).exists()) {
                try {
                    typeface = Typeface.createFromFile(AppConfig.storagePath + "/fontFiles/" + fontFileNames.get(AppConfig.fontIndex - AppConfig.fontPaths.size()));
                } catch (Exception e) {
                    if (AppConfig.fontPaths.get(AppConfig.fontIndex - AppConfig.fontPaths.size()).startsWith("/")) {
                        typeface = Typeface.createFromFile(AppConfig.fontPaths.get(AppConfig.fontIndex - AppConfig.fontPaths.size()));
                    } else {
                        try {
                            typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPaths.get(AppConfig.fontIndex - AppConfig.fontPaths.size()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                if (AppConfig.fontPaths.get(AppConfig.fontIndex).startsWith("/")) {
                    typeface = Typeface.createFromFile(AppConfig.fontPaths.get(AppConfig.fontIndex));
                } else {
                    typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPaths.get(AppConfig.fontIndex));
                }
            }
        } else {
            if (AppConfig.fontPaths.get(AppConfig.fontIndex).startsWith("/")) {
                typeface = Typeface.createFromFile(AppConfig.fontPaths.get(AppConfig.fontIndex));
            } else {
                typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPaths.get(AppConfig.fontIndex));
            }
        }
        // The icon drawables are fetched again on each call and tinted with SRC_IN, which keeps
        // each icon's shape and paints its opaque pixels in the text color. With a red text color,
        // the shift arrow turns red and its transparent margins stay clear.
        closeDrawable = getResources().getDrawable(R.drawable.close_unpresed10);
        menuDrawable = getResources().getDrawable(R.drawable.menu_unpresed10);
        emojiDrawable = getResources().getDrawable(R.drawable.emoji_unpresed10);
        searchDrawable = getResources().getDrawable(R.drawable.search_unpresed10);
        shiftDrawable=getResources().getDrawable(R.drawable.btn_shift_off10);
        backDrawable=getResources().getDrawable(R.drawable.btn_back10);
        spaceDrawable=getResources().getDrawable(R.drawable.btn_space10);
        enterDrawable=getResources().getDrawable(R.drawable.btn_enter10);
        keyLabelQ.setTypeface(typeface);
        keyLabelW.setTypeface(typeface);
        keyLabelE.setTypeface(typeface);
        keyLabelR.setTypeface(typeface);
        keyLabelT.setTypeface(typeface);
        keyLabelY.setTypeface(typeface);
        keyLabelU.setTypeface(typeface);
        keyLabelI.setTypeface(typeface);
        keyLabelO.setTypeface(typeface);
        keyLabelP.setTypeface(typeface);
        keyLabelA.setTypeface(typeface);
        keyLabelS.setTypeface(typeface);
        keyLabelD.setTypeface(typeface);
        keyLabelF.setTypeface(typeface);
        keyLabelG.setTypeface(typeface);
        keyLabelH.setTypeface(typeface);
        keyLabelJ.setTypeface(typeface);
        keyLabelK.setTypeface(typeface);
        keyLabelL.setTypeface(typeface);
        keyLabelZ.setTypeface(typeface);
        keyLabelX.setTypeface(typeface);
        keyLabelC.setTypeface(typeface);
        keyLabelV.setTypeface(typeface);
        keyLabelB.setTypeface(typeface);
        keyLabelN.setTypeface(typeface);
        keyLabelM.setTypeface(typeface);
        keyLabelDot.setTypeface(typeface);
        keyLabelComma.setTypeface(typeface);
        keyLabelNum.setTypeface(typeface);


        // The letter labels take the same color as the icons, so both follow
        // AppConfig.textColorCode.
        keyLabelQ.setTextColor(AppConfig.textColorCode);
        keyLabelW.setTextColor(AppConfig.textColorCode);
        keyLabelE.setTextColor(AppConfig.textColorCode);
        keyLabelR.setTextColor(AppConfig.textColorCode);
        keyLabelT.setTextColor(AppConfig.textColorCode);
        keyLabelY.setTextColor(AppConfig.textColorCode);
        keyLabelU.setTextColor(AppConfig.textColorCode);
        keyLabelI.setTextColor(AppConfig.textColorCode);
        keyLabelO.setTextColor(AppConfig.textColorCode);
        keyLabelP.setTextColor(AppConfig.textColorCode);
        keyLabelA.setTextColor(AppConfig.textColorCode);
        keyLabelS.setTextColor(AppConfig.textColorCode);
        keyLabelD.setTextColor(AppConfig.textColorCode);
        keyLabelF.setTextColor(AppConfig.textColorCode);
        keyLabelG.setTextColor(AppConfig.textColorCode);
        keyLabelH.setTextColor(AppConfig.textColorCode);
        keyLabelJ.setTextColor(AppConfig.textColorCode);
        keyLabelK.setTextColor(AppConfig.textColorCode);
        keyLabelL.setTextColor(AppConfig.textColorCode);
        keyLabelZ.setTextColor(AppConfig.textColorCode);
        keyLabelX.setTextColor(AppConfig.textColorCode);
        keyLabelC.setTextColor(AppConfig.textColorCode);
        keyLabelV.setTextColor(AppConfig.textColorCode);
        keyLabelB.setTextColor(AppConfig.textColorCode);
        keyLabelN.setTextColor(AppConfig.textColorCode);
        keyLabelM.setTextColor(AppConfig.textColorCode);
        keyLabelDot.setTextColor(AppConfig.textColorCode);
        keyLabelComma.setTextColor(AppConfig.textColorCode);
        keyLabelNum.setTextColor(AppConfig.textColorCode);
  
        closeDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        menuDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        emojiDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        searchDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        shiftDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        backDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        spaceDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        enterDrawable.setColorFilter(new PorterDuffColorFilter(AppConfig.textColorCode, PorterDuff.Mode.SRC_IN));
        

        // Same API 16 split as for the keys; the top-row layout receives topBackground here,
        // before its alpha is set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        deleteIcon.setBackground(backDrawable);
        enterIcon.setBackground(enterDrawable);
        shiftIcon.setBackground(shiftDrawable);
        spaceIcon.setBackground(spaceDrawable);
         menuButton.setBackground(menuDrawable);
         emojiButton.setBackground(emojiDrawable);
         searchButton.setBackground(searchDrawable);
         closeButton.setBackground(closeDrawable);
         weightLayout.setBackground(topBackground);
    	 }
    	 else{
    		 deleteIcon.setBackgroundDrawable(backDrawable);
             enterIcon.setBackgroundDrawable(enterDrawable);
             shiftIcon.setBackgroundDrawable(shiftDrawable);
             spaceIcon.setBackgroundDrawable(spaceDrawable);
              menuButton.setBackgroundDrawable(menuDrawable);
              emojiButton.setBackgroundDrawable(emojiDrawable);
              searchButton.setBackgroundDrawable(searchDrawable);
              closeButton.setBackgroundDrawable(closeDrawable);
              weightLayout.setBackgroundDrawable(topBackground);
    		 
    	 }
        // keyBackground is one instance shared by every key, so this single alpha applies to all
        // of them. It stays null, as topBackground, when the external-theme lookup fails.
        if (keyBackground != null)
            keyBackground.setAlpha(AppConfig.keyTransparency);
        // The top-row alpha comes from keyboardTopTransparency, which onProgressChanged derives
        // from the key alpha; here a catch absorbs any failure in place of a null check.
        try {
        	topBackground.setAlpha(AppConfig.keyboardTopTransparency);
        }catch (Exception e) {
			
		}
    }
	   
	    /**
	     * Clears the bitmap first so the previous orientation's image does not linger. In color
	     * mode, only the view's background color is set. Otherwise the saved PNG for the
	     * orientation is decoded, and a missing file leaves the view empty because decodeFile
	     * returns null.
	     */
	    void refreshPreviewImage() {
	        keyboardImage.setImageBitmap(null);
	        if (landscape) {
	            if (AppConfig.islandscapebgcolorchange) {
	                keyboardImage.setBackgroundColor(AppConfig.defaultBgColor);
	            } else {
	                keyboardImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
	            }
	        } else {
	            if (AppConfig.ispotraitbgcolorchange) {
	                keyboardImage.setBackgroundColor(AppConfig.defaultBgColor);
	            } else {
	                keyboardImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
	            }
	        }
	    }
	    
		/**
		 * Publishes pendingTextColor to AppConfig, marks the color as changed and saves both
		 * values. It then redraws after 2000 ms and confirms with a toast when the dialog closes
		 * at 3000 ms.
		 */
		void applyTextColor(final boolean orientationLandscape) {
            AppConfig.textColorCode = pendingTextColor;
            AppConfig.isColorCodeChanged = true;
            prefsEditor.putBoolean("isColorCodeChange", true);
            prefsEditor.putInt("textColorCode", AppConfig.textColorCode);
            if (AppConfig.newApiAvailable) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
            showProgress();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    applyFontAndColors();
                    clearKeyBackgrounds();
                    applyKeyBackgrounds();
                }
            }, 2000);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    hideProgress();
                    Toast.makeText(getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
                }
            }, 3000);

        }

	    
	    
	    @Override
	    protected void onResume() {
	        super.onResume();
	    }

	    /**
	     * Reports RESULT_OK, reschedules the notification alarm when the screen was launched from
	     * a notification, and opens StartActivity. super.onBackPressed is not called, so this
	     * activity is not finished here.
	     */
	    @Override
	    public void onBackPressed() {
	        setResult(RESULT_OK);

	        if (fromNotification) {
       		 	prefsEditor.putBoolean("fiveMinNoti", false);
            Intent i= new Intent(getApplicationContext(), ShowNotification.class);
            // FLAG_CANCEL_CURRENT discards any existing PendingIntent for this service intent
            // before making a new one, and the cancel below removes its alarm, so one daily alarm
            // is left.
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager)getSystemService(StartActivity.ALARM_SERVICE);

            alarmManager.cancel(pi);
            //set alarm do repeat once a day
            Calendar cal = Calendar.getInstance();
            // The date comes from now plus notificationDelay. The hour and minute are then
            // overwritten, and notificationMinute is the minute. For example, a
            // delay that crosses midnight lands on the next day at
            // notificationHour:notificationMinute.
            cal.setTimeInMillis(System.currentTimeMillis() + AppConfig.notificationDelay);
            // Saves when this schedule was made; commit also writes the fiveMinNoti flag put
            // above, synchronously.
            prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            prefsEditor.commit();
            cal.set(Calendar.HOUR_OF_DAY, AppConfig.notificationHour);
            cal.set(Calendar.MINUTE, AppConfig.notificationMinute);
            // Repeats every INTERVAL_DAY from the computed time. If that time has already passed,
            // AlarmManager fires at once and then daily. With a zero delay, leaving at 18:00 with
            // notificationHour 9 sets today at 09:00, which triggers immediately.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        		}
	        
	        Intent i = new Intent(this, StartActivity.class);
            startActivity(i);
	    }

	    @Override
	    protected void onDestroy() {
	        // Same rescheduling as in onBackPressed. Both can run because back does not finish the
	        // activity; the FLAG_CANCEL_CURRENT and cancel pair make the later call replace the
	        // earlier alarm.
	        if (fromNotification) {
	    		 prefsEditor.putBoolean("fiveMinNoti", false);
	            Intent i= new Intent(getApplicationContext(), ShowNotification.class);
	            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
	            AlarmManager alarmManager = (AlarmManager)getSystemService(StartActivity.ALARM_SERVICE);

	            alarmManager.cancel(pi);
	            //set alarm do repeat once a day
	            Calendar cal = Calendar.getInstance();
	            cal.setTimeInMillis(System.currentTimeMillis() + AppConfig.notificationDelay);
	            prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
	            prefsEditor.commit();
	            cal.set(Calendar.HOUR_OF_DAY, AppConfig.notificationHour);
	            cal.set(Calendar.MINUTE, AppConfig.notificationMinute);
	            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

	        }

	        // Only a hint to the runtime to collect garbage before the activity is torn down.
	        System.gc();
	        super.onDestroy();
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	    }

	    @Override
	    public void onStart() {
	        super.onStart();
	    }
}
