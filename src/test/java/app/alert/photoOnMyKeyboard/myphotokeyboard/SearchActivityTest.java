/*
 * Robolectric tests of SearchActivity. Text typed into editText1 and a click on button1 either
 * load a search URL into the static webView and show the navigation bar, or, with no active
 * network, show a toast and leave the search layout in place. The webView is static, so each test
 * reads it from the class rather than from the activity.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import app.alert.photoOnMyKeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * setup() runs create, start and resume, so the views exist and the click handler is live
     * before the text is entered.
     */
    private SearchActivity searchFor(String text) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText1)).setText(text);
        activity.findViewById(R.id.button1).performClick();
        return activity;
    }

    @Test
    public void onlineTheTypedTextIsSearched() {
        SearchActivity activity = searchFor("grüne Katzen");
        // The query is percent-encoded as UTF-8. For example, ü becomes %C3%BC and the space
        // becomes %20 rather than +.
        assertEquals("http://www.google.co.in/search?hl=en&ie=UTF-8&q=gr%C3%BCne%20Katzen",
                shadowOf(SearchActivity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigationLay).getVisibility());
    }

    @Test
    public void leavingTheScreenKeepsThePageOpened() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.editText1)).setText("red cats");
        controller.get().findViewById(R.id.button1).performClick();
        // the page's history: the results, then a result opened from them
        ShadowWebView page = shadowOf(SearchActivity.webView);
        // Entries are pushed by hand to give the page a two-step history, so getUrl later reports
        // the result opened last.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory("http://example.org/cats");
        // Pausing and stopping must not reload or reset the page; the opened result, not the
        // search URL, is still shown.
        controller.pause().stop();
        assertEquals("http://example.org/cats", SearchActivity.webView.getUrl());
    }

    @Test
    public void offlineOnlyTheToastShows() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case checked in the click handler.
        shadowOf(manager).setActiveNetworkInfo(null);
        SearchActivity activity = searchFor("red cats");
        assertEquals("Please Connect to Internet!", ShadowToast.getTextOfLatestToast());
        // A null last URL means that nothing was loaded at all.
        assertNull(shadowOf(SearchActivity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLay).getVisibility());
    }
}
