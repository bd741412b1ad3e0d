package com.ralrotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * Starts the browser as the launcher does and reaches into its tabs; serves files on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestCase {

	protected ActivityController<TabHostActivity> browser;
	protected HttpServer server;

	static boolean contentAsStream;

	@Before
	public void clearTabs() {
		TabHostActivity.webviews.clear();
		// As on a device, bytes that are no image decode to null.
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Android's URL.getContent() gives every type as a stream; the desktop JVM decodes images.
		if (!contentAsStream) {
			java.net.URLConnection.setContentHandlerFactory(type -> new java.net.ContentHandler() {
				@Override
				public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
					return connection.getInputStream();
				}
			});
			contentAsStream = true;
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	protected TabHostActivity startBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), TabHostActivity.class);
		if (url != null) {
			intent.putExtra("URL", url);
		}
		browser = Robolectric.buildActivity(TabHostActivity.class, intent).setup();
		return browser.get();
	}

	protected FrontPage currentPage() {
		return (FrontPage) browser.get().getCurrentActivity();
	}

	/** Hands a screen's request to open a URL to the running browser, as the system would; returns the URL the new tab loaded. */
	protected String openRequestedTab() {
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		browser.newIntent(open);
		idle();
		String loaded = shadowWeb(currentPage()).getLastLoadedUrl();
		org.junit.Assert.assertEquals(open.getStringExtra("URL"), loaded);
		return loaded;
	}

	protected static ShadowWebView shadowWeb(FrontPage page) {
		return shadowOf((WebView) page.webView);
	}

	/** Stands in for the page load that a real web view would finish. */
	protected static void finishLoad(FrontPage page) {
		String url = shadowWeb(page).getLastLoadedUrl();
		shadowWeb(page).getWebViewClient().onPageFinished(page.webView, url);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, at most 10 s, for work on other threads and runs what it posted to the main thread. */
	protected static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		idle();
	}

	protected String serve(String path, int status, byte[] body) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png" : "text/html");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
