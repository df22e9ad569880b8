package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Keeps the links of the search results inside SearchActivity's WebView; offline it shows the
 * same toast as the search.
 */
public class SearchWebViewClient extends WebViewClient {
	Context context;

	public SearchWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ConnectivityChecker.getInstance(context).isOnline(context)) {
			view.loadUrl(url);
		} else {
			Toast.makeText(context, "Please Connect to Internet!", Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
