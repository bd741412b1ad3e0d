/*
 * Covers what the browser does about push registration at start-up, judged by what it shows,
 * starts, logs and stores. Offline, it shows a toast and starts no service. Online with no stored
 * id, it asks the push service to register. With an id under "regId" in the "gcm" preferences, it
 * posts the id to the URL in the ServerUtilities.SERVER_URL_PROPERTY system property. That
 * property and registerServer are shared per test and are reset in stopRegisterServer.
 */
package com.ralrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gcm.GCMRegistrar;

import gcmserver.RegisterServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends BrowserTestCase {

	RegisterServer registerServer;

	@After
	public void stopRegisterServer() {
		// Clearing the property keeps a later test from posting to a URL left over from this one.
		System.clearProperty(ServerUtilities.SERVER_URL_PROPERTY);
		// Only the two server tests create a RegisterServer, so the other tests leave this field
		// null.
		if (registerServer != null) {
			registerServer.stop();
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Shown messages are looked for as log tags of the form "New Message: " plus the text, so a
	 * check needs the exact full message.
	 */
	static boolean messageShown(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("New Message: " + message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void offlineStartSaysSoAndStillOpensATab() {
		// A null active network makes the device look offline before the browser starts.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startBrowser(null);
		assertEquals("Please connect to the working internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(1, TabsTest.tabCount());
		// Null means no service start was asked for, so the register request was never sent.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void onlineStartWithoutAnIdAsksThePushServiceToRegister() {
		startBrowser(null);
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// GCMRegistrar.register joins the sender ids with commas, so one sender shows up here as
		// just its own id.
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));
		assertEquals(1, TabsTest.tabCount());
	}

	void startWithRegistrationId(String serverUrl) throws InterruptedException {
		// commit writes synchronously, so the id is stored before start-up reads it and takes the
		// server path instead of register().
		app().getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().putString("regId", "device-42").commit();
		System.setProperty(ServerUtilities.SERVER_URL_PROPERTY, serverUrl);
		startBrowser(null);
		// Blocks until the browser's mRegisterTask is null again, so the checks below see the
		// finished registration.
		waitFor(() -> browser.get().mRegisterTask == null);
	}

	@Test
	public void anIdNotYetOnTheServerIsPostedThereAndTheMessageIsShown() throws Exception {
		// Port 0 lets the system choose a free port; url() reports the port actually bound.
		registerServer = new RegisterServer(0);
		startWithRegistrationId(registerServer.url());
		assertEquals("device-42", registerServer.regIds.get(0));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));
		assertTrue(messageShown(app().getString(R.string.server_registered)));
		// The wake lock was taken once for the registration and let go afterwards.
		assertEquals(1, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void withTheServerDownTheFlagStaysUnsetAndTheErrorIsShown() throws Exception {
		// The URL is read first and the server is stopped afterwards, so the address points at a
		// closed port and the post fails.
		registerServer = new RegisterServer(0);
		String url = registerServer.url();
		registerServer.stop();
		startWithRegistrationId(url);
		assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
		boolean error = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			error |= item.tag.startsWith("New Message: Could not register the device on the server");
		}
		assertTrue(error);
	}
}
