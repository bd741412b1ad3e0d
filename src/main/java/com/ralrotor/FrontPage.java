/*
 * Runs one browser tab: it builds a web view, adds it to the shared TabHostActivity.webviews list,
 * and wires the address bar, search box, toolbar buttons and menu dialog to it. Each finished load
 * goes through the WebViewClient into pageFinished, which updates the address bar, saves the URL
 * under this tab's "tab_" key and records history. Typing in the search box queries earlier
 * searches on every change, and submitting stores the search and loads it with the engine picked
 * in the spinner list. Downloads and saved images are handed to background tasks that write into
 * the public storage folders.
 */
package com.ralrotor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrotor.alarm.Alarm;
import com.ralrotor.bookmarks.AddBookmark;
import com.ralrotor.bookmarks.Bookmarks;
import com.ralrotor.browsersharedpreference.BrowserSharedPreferences;
import com.ralrotor.history.HistoryDatabaseAdapter;
import com.ralrotor.history.HistoryDays;
import com.ralrotor.html5.VideoEnabledWebView;
import com.ralrotor.searches.SearchesDatabaseAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The page in one tab: the address bar, the engine search, the menu, downloads and saving images.
 * Its web view is appended to TabHostActivity.webviews, so its index there is its tab's number.
 */
public class FrontPage extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Created near the end of onCreate; every button, list click and editor action acts on this
	 * view.
	 */
	VideoEnabledWebView webView;
	EditText edtUrlText, edtGoogle;
	ImageView imgSpinnerFavicon;
	ProgressBar progressBar;
	ListView lstSpinner, lstSearch;
	SpinnerListAdapter spinnerAdapter;
	SearchListAdapter searchAdapter;
	/**
	 * Parallel lists, so index i in both is one earlier search; they go to SearchListAdapter once
	 * and are then cleared and refilled in place by showEarlierSearches.
	 */
	ArrayList<String> alSearchUrl = new ArrayList<String>();
	ArrayList<String> alSearchTitle = new ArrayList<String>();
	HistoryDatabaseAdapter historyDbHelper;
	SearchesDatabaseAdapter searchesDbHelper;
	/**
	 * Search URLs in the order of SpinnerListAdapter's rows; "Search" is the default engine, Google.
	 */
	String[] searchUrls = { "http://www.google.com/search?q=", "http://search.yahoo.com/search?p=",
			"http://www.google.com/search?q=", "http://www.bing.com/search?q=" };
	/**
	 * Index into searchUrls and into spinnerAdapter.images, set by a click on a spinner row; 0
	 * selects the first URL.
	 */
	int searchEngine = 0;
	/**
	 * Parallel with menuImages; showMenu treats position 0 as History and any other position as
	 * Exit.
	 */
	String[] menuItems = { "History", "Exit" };
	int[] menuImages = { R.drawable.history, R.drawable.exit };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);
		historyDbHelper = new HistoryDatabaseAdapter(this);
		searchesDbHelper = new SearchesDatabaseAdapter(this);

		edtUrlText = (EditText) findViewById(R.id.edt_urltext);
		edtUrlText.setOnEditorActionListener(this);
		edtGoogle = (EditText) findViewById(R.id.edt_google);
		edtGoogle.setOnEditorActionListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		imgSpinnerFavicon = (ImageView) findViewById(R.id.img_spinner_favicon);
		// Each id here has its own case in onClick, so a new button needs an entry both here and
		// there.
		int[] buttons = { R.id.btn_cancel_url, R.id.btn_back, R.id.btn_forward, R.id.btn_refresh, R.id.btn_stop,
				R.id.img_spinner_favicon, R.id.img_star, R.id.btn_show_bookmarks, R.id.btn_reminder,
				R.id.btn_add_tab, R.id.btn_menu };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		spinnerAdapter = new SpinnerListAdapter(this);
		lstSpinner = (ListView) findViewById(R.id.lst_spinner);
		lstSpinner.setAdapter(spinnerAdapter);
		lstSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// For example, picking row 1 selects searchUrls[1] for later searches and shows
				// that row's icon on the spinner button.
				searchEngine = pos;
				imgSpinnerFavicon.setImageResource(spinnerAdapter.images[pos]);
				lstSpinner.setVisibility(View.GONE);
			}
		});

		searchAdapter = new SearchListAdapter(this, alSearchUrl, alSearchTitle);
		lstSearch = (ListView) findViewById(R.id.lst_search);
		lstSearch.setAdapter(searchAdapter);
		lstSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				lstSearch.setVisibility(View.GONE);
				// An earlier search is loaded from its stored URL, so it keeps the engine it was
				// first made with.
				webView.loadUrl(alSearchUrl.get(pos));
			}
		});
		edtGoogle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so each keystroke opens the searches database once.
				showEarlierSearches(s.toString().trim());
			}
		});

		// Its position in the shared list is the tab number that pageFinished uses for the
		// saved-URL key.
		webView = new VideoEnabledWebView(this);
		((FrameLayout) findViewById(R.id.framelayoutfor_webview)).addView(webView);
		TabHostActivity.webviews.add(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for about:blank too; pageFinished saves that URL for the tab but keeps it
				// out of history.
				pageFinished(url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar shows while progress is below 100 and hides at 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// The name is guessed from the URL, the Content-Disposition header and the MIME
				// type, and the file goes into the public Downloads folder.
				String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
				File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				// Creates the Downloads folder if it does not exist yet.
				folder.mkdirs();
				new DownloadFileFromURL(FrontPage.this, new File(folder, name), name, url).execute();
			}
		});
		// Without this, long presses on the page would never reach onCreateContextMenu.
		registerForContextMenu(webView);

		String url = getIntent().getStringExtra("URL");
		// With no "URL" extra the tab opens on about:blank.
		webView.loadUrl(url != null ? url : "about:blank");
	}

	/**
	 * Shows the page's URL, keeps it as this tab's saved URL and, for a real page, in today's
	 * history under the date pattern that History and HistoryDays compare with.
	 */
	void pageFinished(String url) {
		edtUrlText.setText(url);
		// For example, the third web view in the list has index 2, so its URL is stored under
		// "tab_2".
		int tabNumber = TabHostActivity.webviews.indexOf(webView);
		// A closed tab's web view is no longer in the list, and its tab has no key any more.
		if (tabNumber >= 0) {
			BrowserSharedPreferences.setUrl(TabHostActivity.pref, "tab_" + tabNumber, url);
		}
		if (!url.equalsIgnoreCase("about:blank")) {
			// The formatter uses the default locale, so the month abbreviation follows the device
			// language.
			String today = new SimpleDateFormat("MMM dd, yy").format(Calendar.getInstance().getTime());
			// The title is whatever the view reports when the load finishes.
			historyDbHelper.insertHistory(webView.getTitle(), url, today);
		}
	}

	/**
	 * Lists the earlier searches that contain the typed text; an empty box hides the list.
	 */
	void showEarlierSearches(String text) {
		alSearchUrl.clear();
		alSearchTitle.clear();
		// Empty text skips the query, so the cleared lists hide the suggestion list below.
		if (!text.equals("")) {
			searchesDbHelper.open();
			Cursor cursor = searchesDbHelper.fetchSearchRows(text);
			while (cursor.moveToNext()) {
				alSearchUrl.add(cursor.getString(cursor.getColumnIndex("url")));
				alSearchTitle.add(cursor.getString(cursor.getColumnIndex("title")));
			}
			cursor.close();
			// The database is opened and closed around each lookup.
			searchesDbHelper.close();
		}
		searchAdapter.notifyDataSetChanged();
		lstSearch.setVisibility(alSearchUrl.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Go or Enter in the address bar loads the address; in the search box it searches the text.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter comes as a key down and a key up: only the down acts.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		// Blank input is still consumed by returning true, so nothing else handles the key.
		String text = v.getText().toString().trim();
		if (text.equals("")) {
			return true;
		}
		if (v.getId() == R.id.edt_urltext) {
			webView.loadUrl(URLUtil.isValidUrl(text) ? text : "http://" + text);
		} else {
			// Uri.encode percent-encodes the text, so "red fox" is sent as "red%20fox".
			String url = searchUrls[searchEngine] + Uri.encode(text);
			searchesDbHelper.open();
			// Stored before the load, so the search shows up in later suggestions.
			searchesDbHelper.createSearchRow(text, url);
			searchesDbHelper.close();
			lstSearch.setVisibility(View.GONE);
			webView.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_url:
			edtUrlText.setText("");
			break;
		case R.id.btn_back:
			webView.goBack();
			break;
		case R.id.btn_forward:
			webView.goForward();
			break;
		case R.id.btn_refresh:
			webView.reload();
			break;
		case R.id.btn_stop:
			webView.stopLoading();
			break;
		case R.id.img_spinner_favicon:
			// The favicon button toggles the engine list open and closed.
			lstSpinner.setVisibility(lstSpinner.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.img_star:
			Intent bookmarkIntent = new Intent(this, AddBookmark.class);
			// Current URL and title go to AddBookmark as the "URL" and "Title" extras.
			bookmarkIntent.putExtra("URL", webView.getUrl());
			bookmarkIntent.putExtra("Title", webView.getTitle());
			startActivity(bookmarkIntent);
			break;
		case R.id.btn_show_bookmarks:
			startActivity(new Intent(this, Bookmarks.class));
			break;
		case R.id.btn_reminder:
			startActivity(new Intent(this, Alarm.class));
			break;
		case R.id.btn_add_tab:
			// With 8 tabs already open, the button shows a toast instead of adding a ninth.
			if (TabHostActivity.tabHost.getTabWidget().getChildCount() >= 8) {
				Toast.makeText(getApplicationContext(), "Too many tabs opened", Toast.LENGTH_SHORT).show();
			} else {
				// getParent is the activity that hosts this tab.
				TabHostActivity.addCustomTab(getParent());
			}
			break;
		case R.id.btn_menu:
			showMenu();
			break;
		}
	}

	void showMenu() {
		// A new dialog is built each time the menu button is pressed.
		final Dialog menuDialog = new Dialog(this, R.style.DialogSlideAnim);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbox_background);
		menuDialog.setContentView(R.layout.gridview);
		GridView gridView = (GridView) menuDialog.findViewById(R.id.gridView1);
		gridView.setAdapter(new ImageAdapter(this, menuItems, menuImages));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The dialog is closed before either action runs.
				menuDialog.cancel();
				if (pos == 0) {
					startActivity(new Intent(FrontPage.this, HistoryDays.class));
				} else {
					// Exit forgets the open tabs, so the next start opens one empty tab.
					BrowserSharedPreferences.clearAllPreferences(TabHostActivity.pref);
					// Finishes the hosting activity rather than only this tab.
					getParent().finish();
				}
			}
		});
		Button btnCancel = (Button) menuDialog.findViewById(R.id.btn_cancel_grid);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog.cancel();
			}
		});
		menuDialog.show();
	}

	/**
	 * A long press on an image offers to save it into the public pictures folder.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Read once when the menu is built; it is final so the click listener below can still use
		// it.
		final WebView.HitTestResult result = webView.getHitTestResult();
		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
				|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			menu.add("Save Image").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					// The hit's extra string and the public Pictures folder go to SaveImageTask.
					new SaveImageTask(result.getExtra(), folder, FrontPage.this).execute();
					return true;
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Keeps index i of TabHostActivity.webviews on tab i when the browser starts again.
		TabHostActivity.webviews.remove(webView);
		// The history helper was opened lazily by insertHistory and is closed with the tab.
		historyDbHelper.close();
		super.onDestroy();
	}
}
