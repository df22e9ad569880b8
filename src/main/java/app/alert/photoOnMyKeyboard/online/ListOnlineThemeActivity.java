/*
 * Shows three theme pages, Offline, Online and Recommended, in a ViewPager kept in step with a
 * MaterialTabHost: swiping selects the matching tab, and tapping a tab moves the pager. Selecting
 * the Online page refreshes AppSettingsManager. onCreate adds a banner ad, sets up the global
 * Universal Image Loader and stores the activity in the static instance field. Both the back key
 * and button1 start StartActivity. The screen is kept on from onCreate until onDestroy.
 */
package app.alert.photoOnMyKeyboard.online;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.core.settings.manager.AppSettingsManager;
import app.alert.photoOnMyKeyboard.material_lib.MaterialTab;
import app.alert.photoOnMyKeyboard.material_lib.MaterialTabHost;
import app.alert.photoOnMyKeyboard.material_lib.MaterialTabListener;
import app.alert.photoOnMyKeyboard.myphotokeyboard.StartActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class ListOnlineThemeActivity extends android.support.v4.app.FragmentActivity implements ViewPager.OnPageChangeListener
        , MaterialTabListener
{

    /**
     * Holds the most recently created activity, assigned in onCreate.
     */
    public static ListOnlineThemeActivity instance;
    ViewPager viewPager;
    ThemePagerAdapter pagerAdapter;
    MaterialTabHost tabHost;
    /**
     * Its length sets the page and tab counts, and its order must match the cases in getItem.
     */
    String[] tabTitles = {"Offline", "Online", "Recommanded"};
    int[] tabIcons = {R.drawable.offline_frag, R.drawable.online_frag, R.drawable.recommended};
    /**
     * Read from the "fromKbd" intent extra, false when it is absent.
     */
    boolean openedFromKeyboard;
    DisplayImageOptions imageOptions;
    private AdView adView;

    /**
     * Pages show images cached in memory and on disk, scaled EXACTLY, rotated by EXIF, and decoded
     * as RGB_565, which uses 2 bytes per pixel instead of 4. The options become the defaults of
     * the process-wide loader.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(imageOptions).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the highlighted tab in step when the user swipes.
        tabHost.setSelectedNavigationItem(position);

        // Position 1 is the Online page, so fresh settings are loaded each time it is selected.
        if(position==1) {
            AppSettingsManager.getInstance(this).refresh();
        }

    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    @Override
    public void onTabSelected(MaterialTab tab)
    {
        // Moving the pager fires onPageSelected, which selects the same tab again in the tab host.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab)
    {

    }

    @Override
    public void onTabUnselected(MaterialTab tab)
    {

    }

    /**
     * progressBar is assigned in onCreate, so calling this earlier throws a NullPointerException.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for that
     * position yet.
     */
    private class ThemePagerAdapter extends FragmentPagerAdapter
    {

        public ThemePagerAdapter(android.support.v4.app.FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position) {
                case 0:
                    return new OfflineThemesFragment();
                case 1:
                    return new OnlineThemeFragment();
                case 2:
                    return new RecommendedThemeFragment();
            }

            // Reached only for positions other than 0 to 2, which getCount rules out.
            return new OfflineThemesFragment();

        }

        @Override
        public CharSequence getPageTitle(int position)
        {

            // Uses the default locale: "Recommanded" becomes "RECOMMANDED".
            return tabTitles[position].toString().toUpperCase();

        }

        @Override
        public int getCount()
        {
            return tabTitles.length;

        }

    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the back key does not finish this activity; it only opens
        // StartActivity on top of it.
        startActivity(new Intent(getApplicationContext(), app.alert.photoOnMyKeyboard.myphotokeyboard.StartActivity.class));
    }

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.list_online_theme_activity);

        // A 50 dp banner whose placement id comes from the banner_placement string resource, added
        // to the adView container below.
        this.adView = new AdView(this, getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        adView.loadAd();

        tabHost = (MaterialTabHost) this.findViewById(
                R.id.tabHost);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        this.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent nextIntent=new Intent(ListOnlineThemeActivity.this, StartActivity.class);
                startActivity(nextIntent);
            }
        });

        // Assigned before the pager exists, so anything that reaches instance during setup sees
        // this activity.
        instance = this;

        // Runs before the adapter is attached, so the global image loader is configured before any
        // page fragment is created.
        initImageOptions();

        openedFromKeyboard = getIntent().getBooleanExtra("fromKbd", false);

        viewPager = (ViewPager)findViewById(R.id.viewPager);

        pagerAdapter=new ThemePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);

        // Tabs are added in page order, so a tab's position equals its page index, which
        // onTabSelected and onPageSelected both depend on.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabHost.addTab(tabHost.newTab().setText(pagerAdapter.getPageTitle(i))
                    .setTabListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity itself.
        adView.destroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
