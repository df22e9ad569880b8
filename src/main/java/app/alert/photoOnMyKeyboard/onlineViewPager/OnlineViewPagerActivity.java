package app.alert.photoOnMyKeyboard.onlineViewPager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.online.OnlineTheme;
import app.alert.photoOnMyKeyboard.online.ThemeCallback;
import app.alert.photoOnMyKeyboard.online.ThemeLoadTask;

import java.util.ArrayList;

/**
 * One theme of the server, opened from the online tabs with its themeName and packName: the
 * server's screenshots of that theme (ThemeLoadTask, get_sc_as_asked), one PhotoPageFragment each.
 * A loading dialog shows until the first screenshot has loaded, or the list came back empty or
 * could not be asked for.
 */
public class OnlineViewPagerActivity extends FragmentActivity implements ThemeCallback {

    /** Set in onCreate to the latest instance; the pages load their images with it. */
    public static OnlineViewPagerActivity instance;
    ProgressDialog loadingDialog;
    ViewPager viewPager;
    String packName;

    public static void dismissLoadingDialog() {
        if (instance != null && instance.loadingDialog.isShowing())
            instance.loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_view_pager);
        instance = this;
        packName = getIntent().getStringExtra("packName");
        ((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("themeName"));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        loadingDialog = ProgressDialog.show(this, null, "Loading...", true, true);
        new ThemeLoadTask(this, packName, null).execute();
    }

    @Override
    public void onUrlsLoaded(final String[] urls) {
        if (isFinishing())
            return;
        if (urls.length == 0)
            dismissLoadingDialog();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // the first page closes the loading dialog once its image is in
                PhotoPageFragment page = new PhotoPageFragment();
                page.setImageInfo(urls[position], position == 0 ? 1 : 0, packName);
                return page;
            }

            @Override
            public int getCount() {
                return urls.length;
            }
        });
    }

    /** Called only when there was no network to ask. */
    @Override
    public void onLoadingChanged(boolean flag) {
        dismissLoadingDialog();
    }

    @Override
    public void showThemes(ArrayList<OnlineTheme> themes) {
    }

    @Override
    protected void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
