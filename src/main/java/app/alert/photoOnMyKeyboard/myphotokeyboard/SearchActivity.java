/*
 * Runs a small web search window: the user types a query, it is sent to a Google search URL and
 * shown in a WebView with back, forward, reload and close buttons. Two layouts alternate: the
 * search form shows until a page loads, then the navigation bar replaces it, and going back past
 * the first page returns to the form. The WebView and the current instance are held in static
 * fields. AppConfig.isSearchOpen is true while the activity is created or resumed, and false once
 * it pauses, closes or is destroyed. A progress dialog is shown when a load starts and hidden when
 * the page finishes or fails.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.R;

public class SearchActivity extends Activity {

	EditText queryInput;
	Button searchButton;
	/**
	 * Static and shared; onDestroy clears it only when the destroyed instance is still the active
	 * one.
	 */
	public static WebView webView;
	public static Activity activeInstance = null;
	ImageButton previousButton, nextButton, refreshButton, closeButton;
	LinearLayout navigationLayout;
	RelativeLayout searchLayout;
	

	/**
	 * Must run after setContentView; starts with the search form visible and the navigation bar
	 * hidden.
	 */
	private void initViews() {
		previousButton = (ImageButton) findViewById(R.id.btnprevious);
		nextButton = (ImageButton) findViewById(R.id.btnnext);
		refreshButton = (ImageButton) findViewById(R.id.btnrefresh);
		closeButton = (ImageButton) findViewById(R.id.btnclose);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLay);
		navigationLayout = (LinearLayout) findViewById(R.id.navigationLay);
		searchLayout.setVisibility(View.VISIBLE);
		navigationLayout.setVisibility(View.GONE);

		previousButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Past the first page in history, returns to the search form and clears the
				// WebView's cache and history, so the next search starts fresh.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					searchLayout.setVisibility(View.VISIBLE);
					navigationLayout.setVisibility(View.GONE);
					webView.clearCache(true);
					webView.clearHistory();
					webView.setVisibility(View.GONE);
				}
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads by sending the current URL back through search, which repeats the online
				// check; a null URL throws and the exception is ignored.
				try {
					search(webView.getUrl().toString());
				} catch (Exception e) {

				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing also toggles the soft keyboard with SHOW_FORCED, the same as the Done
				// button.
				AppConfig.isSearchOpen = false;

				SearchActivity.this.finish();
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}

	ProgressDialog progressDialog;

	/**
	 * Exceptions are swallowed so a missing or detached dialog cannot interrupt a load.
	 */
	public void showProgress() {
		try {
			progressDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * url must be a full URL, not raw search text. When offline, only a toast is shown and the
	 * views stay unchanged.
	 */
	public void search(String url) {

		if (ConnectivityChecker.getInstance(getApplicationContext())
				.isOnline(getApplicationContext())) {
			
			// JavaScript and image loading are enabled on each call, before the page is loaded.
			webView.setVisibility(View.VISIBLE);
			showProgress();
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			webView.loadUrl(url);
			
			searchLayout.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "Please Connect to Internet!",
					Toast.LENGTH_LONG).show();
		}

	}

	public void hideProgress() {
		try {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {

		}
	}
	

	@Override
	public void onBackPressed() {
		// With no back history, clears the shared flag and instance, hides the keyboard from the
		// query field and finishes.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			AppConfig.isSearchOpen = false;
			activeInstance = null;
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Keeps the soft keyboard visible and places the window at the top at full width.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.gravity = Gravity.TOP;
		windowParams.width = LayoutParams.MATCH_PARENT;
		AppConfig.isSearchOpen = true;
		activeInstance = this;
		initViews();
		queryInput = (EditText) findViewById(R.id.editText1);
		Button doneButton = (Button) findViewById(R.id.DoneBtn);
		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConfig.isSearchOpen = false;
				
				SearchActivity.this.finish();
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new SearchWebViewClient(getApplicationContext()));
		searchButton = (Button) findViewById(R.id.button1);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The query is URL-encoded, so "cat photos" is sent as q=cat%20photos.
				search("http://www.google.co.in/search?hl=en&ie=UTF-8&q="
						+ Uri.encode(queryInput.getText().toString()));
			}
		});
		// This client replaces the one set just above; it hides the progress dialog when a page
		// finishes or fails to load.
		webView.setWebViewClient(new SearchWebViewClient(getApplicationContext()) {

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
		
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideProgress();
				
			}
		});
		// Cancelable, so the back key can dismiss the dialog while a page is loading.
		progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please Wait...");
		progressDialog.setCancelable(true);
	}


	@Override
	protected void onDestroy() {
		AppConfig.isSearchOpen = false;
		// A newer instance may already have replaced the static references, so only the instance
		// that owns them clears them.
		if (activeInstance == this) {
			activeInstance = null;
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again here because onPause clears it.
		AppConfig.isSearchOpen = true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		AppConfig.isSearchOpen = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Stopping runs the back handling when the page has no back history, so the activity
		// finishes; with history it keeps the page the user is on.
		if (!webView.canGoBack())
			onBackPressed();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("FINISH", "FOCUS = " + hasFocus);
	}

}
