package com.ralrotor.html5;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of one tab. TabHostActivity keeps one per tab in its webviews list.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
	}
}
