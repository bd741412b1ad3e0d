/*
 * Hosts a tabbed browser whose tabs each run a FrontPage activity. On create it checks
 * connectivity and, only when online, sets up GCM messaging: it registers the device when it has
 * no id, or sends an existing id to the server from a background task. It then opens one tab per
 * saved URL and for any "URL" extra, skipping "about:blank", and falls back to one blank tab when
 * none is opened. Static fields (tabHost, list, webviews, pref) let the static helpers and the
 * close-button listener reach the same state, and all three index by tab position.
 */
package com.ralrotor;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.ralrotor.browsersharedpreference.BrowserSharedPreferences;
import com.ralrotor.html5.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.Iterator;

public class TabHostActivity extends TabActivity implements
		TabHost.OnTabChangeListener{

	public static  LinearLayout layoutWithCross;
	public static  ImageView btnCross ;
	static SharedPreferences pref;
	public static Intent newTabIntent;
	static final ArrayList<TabSpec> ARRAYlIST = new ArrayList<TabSpec>();
	public static TabWidget tabWidget ;
	public static View v;
	public static TabHost tabHost;
	public static TabHost.TabSpec spec;
	/**
	 * Indexed by tab position; the close listener destroys and removes the entry at the closed
	 * tab's index.
	 */
	static ArrayList<VideoEnabledWebView> webviews = new ArrayList<VideoEnabledWebView>();
	public static Intent tabIntent;
	public static View tabView;
	/**
	 * Specs of the open tabs in display order; after a close, the tab bar is cleared and rebuilt
	 * from this list.
	 */
	public static ArrayList<TabSpec> list;
	public final Context tabHostContext = this;
	ArrayList<String> preferenceAl = new ArrayList<String>();
	AsyncTask<Void, Void, Void> mRegisterTask;
	static int currentTab;
	com.ralrotor.twitter.ConnectionDetector cd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tabs);
		cd = new com.ralrotor.twitter.ConnectionDetector(getApplicationContext());
		


		// When offline, only a toast is shown; GCM setup is skipped but the tabs are still built
		// below.
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(TabHostActivity.this, "Please connect to the working internet connection", Toast.LENGTH_SHORT).show();

		}else{
		
		GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        // The receiver is registered only in this online branch, so the unregister call in
        // onDestroy sits inside a try.
        registerReceiver(mHandleMessageReceiver,new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

        final String regId = GCMRegistrar.getRegistrationId(this);


        // An empty id means this device has not registered with GCM yet.
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                Log.e("Already registered with GCM", "Already registered with GCM" );

            } else {
                final Context context = this;
                // The server call runs off the main thread; onPostExecute clears the field so
                // onDestroy does not cancel a finished task.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        ServerUtilities.register(context, regId);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };

                mRegisterTask.execute(null, null, null);
            }
        }
		
		}
		
		tabHost = this.getTabHost();

		list = new ArrayList<TabSpec>();

		tabIntent = new Intent().setClass(this, FrontPage.class);
		// Carries no URL extra; addCustomTab uses it for blank tabs.
		newTabIntent = new Intent().setClass(tabHostContext, FrontPage.class);
		
		pref = getSharedPreferences(BrowserSharedPreferences.PREFS_NAME, MODE_PRIVATE);
		preferenceAl = BrowserSharedPreferences.getUrl(pref);
		final String browsableUrl = getIntent().getStringExtra("URL");

		// The launching URL is appended, so it opens as the last tab. For example, saved [a,
		// about:blank, b] plus extra c gives tabs a, b, c and filledTabs 3.
		if (browsableUrl != null) {
			preferenceAl.add(browsableUrl);
		}
		if(preferenceAl.size() != 0){
			int filledTabs = 0;
			for (int i = 0; i < preferenceAl.size(); i++) {

				if (!preferenceAl.get(i).equalsIgnoreCase("about:blank")) {

					// A fresh Intent per tab lets each tab carry its own URL extra.
					tabIntent = new Intent().setClass(this, FrontPage.class);
					tabIntent.putExtra("URL", preferenceAl.get(i));
					tabView = createTabView(tabHostContext, "New Tab");
					spec = tabHost
							.newTabSpec("Tab" + System.currentTimeMillis())
							.setIndicator(tabView).setContent(tabIntent);
					tabHost.addTab(spec);
					list.add(spec);
					tabHost.setCurrentTab(list.size() - 1);
					setButtonVisibilities();
					filledTabs++;
				}

			}
			preferenceAl.clear();
			// Every entry was "about:blank", so no tab was added and a blank one is opened
			// instead.
			if(filledTabs == 0){
				addCustomTab(tabHostContext);
			}
		}else{
			addCustomTab(tabHostContext);
		}
		
		// The listener is attached after the initial tabs exist, so the additions above do not
		// fire it; visibilities are refreshed by direct calls instead.
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);
		setButtonVisibilities();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		final String browsableUrl = intent.getStringExtra("URL");
		// A URL delivered to the running activity opens in a new tab that becomes current; an
		// intent without one changes nothing.
		if (browsableUrl != null) {
			tabIntent = new Intent().setClass(this, FrontPage.class);
			tabIntent.putExtra("URL", browsableUrl);
			tabView = createTabView(tabHostContext, "New Tab");
			spec = tabHost.newTabSpec("Tab" + System.currentTimeMillis())
					.setIndicator(tabView).setContent(tabIntent);
			tabHost.addTab(spec);
			list.add(spec);
			tabHost.setCurrentTab(list.size() - 1);
			setButtonVisibilities();
		}

	}

	/**
	 * Hides the close area on every indicator, then shows it on the current one only when more
	 * than one tab exists, so the last tab cannot be closed. Each indicator must come from
	 * createTabView, or the lookups find no views. Example: with 3 tabs and tab 1 current, only
	 * indicator 1 shows the cross.
	 */
	public static void setButtonVisibilities() {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			v = tabHost.getTabWidget().getChildAt(i);

			btnCross = (ImageView)v.findViewById(R.id.btn_cross);
			layoutWithCross = (LinearLayout)v.findViewById(R.id.layoutwith_btn_cross);
			layoutWithCross.setVisibility(View.GONE);
		} 

		if (tabHost.getTabWidget().getChildCount() > 1) {

			v = tabHost.getCurrentTabView();
			btnCross = (ImageView)v.findViewById(R.id.btn_cross);
			layoutWithCross = (LinearLayout)v.findViewById(R.id.layoutwith_btn_cross);
			layoutWithCross.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds and selects a blank tab. It needs tabHost, list and newTabIntent, which onCreate sets
	 * first.
	 */
	public static void addCustomTab(Context c) {
		tabView = createTabView(c, "New Tab");
		spec = tabHost.newTabSpec("Tab" + System.currentTimeMillis())
				.setIndicator(tabView).setContent(newTabIntent);
		tabHost.addTab(spec);
		list.add(spec);
		tabHost.setCurrentTab(list.size() - 1);
		setButtonVisibilities();
	}
	

	public static View createTabView(Context context, final String tabText) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_tab,
				null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		LinearLayout layoutWithCross = (LinearLayout)view.findViewById(R.id.layoutwith_btn_cross);
		// The listener closes whichever tab is current when tapped, which is the tab showing the
		// cross because setButtonVisibilities shows it only there.
		layoutWithCross.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int tabNumber = tabHost.getCurrentTab();
				// The closing position goes to the preference store before the list entries shift
				// down.
				BrowserSharedPreferences.rescheduleUrlPreferences(pref, tabNumber);
				tabHost.setCurrentTab(0);

				// list, webviews and the preference store all use the same tab position as their
				// index.
				list.remove(tabNumber);
				Log.e("webviews size: " + webviews.size(), "TabHostActivity "+ tabNumber);

				// A failed webview lookup or teardown is only printed, so the tab bar is still
				// rebuilt below.
				try {
					VideoEnabledWebView webview = webviews.get(tabNumber);
					webview.removeAllViews();
					webview.destroy();
					webview = null;
					if(webview == null){
						Log.e("webview with tab number "+tabNumber,"webview null");
					}

					webviews.remove(tabNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rebuild the tab bar from the remaining specs
				tabHost.clearAllTabs();
				// Re-adding in order shifts every later tab down by one. Example: closing tab 2 of
				// tabs 0 to 3 makes the old tab 3 the new tab 2.
				Iterator<TabSpec> iterator = list.iterator();
				while (iterator.hasNext()) {
					TabSpec updatedSpec = iterator.next();
					tabHost.addTab(updatedSpec);

				}
				// Selects the tab just before the closed one. For example, closing tab 2 selects
				// tab 1.
				tabHost.setCurrentTab(tabNumber - 1);
				setButtonVisibilities();		
			}
		});

		tv.setText(tabText);
		return view;
	}
	
	@Override
	public void onTabChanged(String tabId) {
		setButtonVisibilities();
	}
	
	
	 protected void onDestroy() {
		 
		 // Stops a pending server registration so it does not outlive the activity.
		 if (mRegisterTask != null) {
			 mRegisterTask.cancel(true);
	        }

		 try {
			 unregisterReceiver(mHandleMessageReceiver);
			 GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }finally{
        	 // The finally block makes sure MyApplication is told and super.onDestroy runs even if
        	 // unregistering throws.
        	 MyApplication.activityDestroyed();
        	super.onDestroy();
        }
    }
	 @Override
	 protected void onResume(){
	 super.onResume();
	 // Reports to MyApplication on each resume; onDestroy makes the matching activityDestroyed
	 // call.
	 MyApplication.activityCreated();
	 }
	 

		/**
		 * Receives DISPLAY_MESSAGE_ACTION broadcasts and logs the message extra while holding a
		 * wake lock that is released right afterwards.
		 */
		private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		        
			
			@Override
		
			public void onReceive(Context context, Intent intent) {

				String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

				WakeLocker.acquire(getApplicationContext());
				Log.e("New Message: "+newMessage, "Tab Host Activity");

				// Releasing wake lock
				WakeLocker.release();
			}
		};
}
