package app.alert.photoOnMyKeyboard.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.alert.photoOnMyKeyboard.LocalServerRule;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeFetcherTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();

    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void timezoneListHoldsTheDataFoldersThemes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ArrayList<OnlineTheme> themes = new ThemeFetcher().fetchThemesByTimezone(activity, "Europe/Paris");

        String[] titles = new String[themes.size()], stores = new String[themes.size()];
        for (int i = 0; i < themes.size(); i++) {
            titles[i] = themes.get(i).title;
            stores[i] = themes.get(i).storeUrl;
        }
        String store = "http://play.google.com/store/apps/details?id=app.alert.photoOnMyKeyboard.";
        assertArrayEquals(new String[] {"Forest", "Ocean", "Sunset"}, titles);
        assertArrayEquals(new String[] {store + "forest", store + "ocean", store + "sunset"}, stores);
        assertEquals(200, status(themes.get(1).imageUrl));
    }

    @Test
    public void screenshotsOfAThemeAreServed() throws Exception {
        String[] urls = new ThemeFetcher().fetchScreenshotUrls("app.alert.photoOnMyKeyboard.ocean");

        String sc = "http://themes-server.example/myphotokeyboard/sc/app.alert.photoOnMyKeyboard.ocean/";
        assertArrayEquals(new String[] {sc + "1.png", sc + "2.png"}, urls);
        assertEquals(200, status(urls[1]));
    }

    @Test
    public void aKindListsItsFolderAndAnEmptyFolderNothing() {
        ThemeFetcher fetcher = new ThemeFetcher();
        assertArrayEquals(new String[] {"French", "German", "Spanish"},
                fetcher.fetchUrlsByCategory("app.alert.photoOnMyKeyboard", "dictionary"));

        File empty = new File(LocalServerRule.DATA, "keyboarddictionary/empty");
        empty.mkdirs();
        try {
            assertEquals(0, fetcher.fetchUrlsByCategory("app.alert.photoOnMyKeyboard", "empty").length);
        } finally {
            empty.delete();
        }
    }
}
