package com.ralrotor;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the push registration id to the app server.
 */
public final class ServerUtilities {

	/**
	 * A run points the registration at another server, e.g. one on this machine, with
	 * -Dralrotor.server.url=http://127.0.0.1:8080/gcm_server_php/register.php
	 */
	static final String SERVER_URL_PROPERTY = "ralrotor.server.url";

	/**
	 * Posts regId to the server. Only an HTTP 200 marks the device as registered on the server.
	 */
	static void register(Context context, String regId) {
		String serverUrl = System.getProperty(SERVER_URL_PROPERTY, CommonUtilities.SERVER_URL);
		CommonUtilities.displayMessage(context, context.getString(R.string.server_registering));
		HttpURLConnection connection = null;
		try {
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(serverUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
			GCMRegistrar.setRegisteredOnServer(context, true);
			CommonUtilities.displayMessage(context, context.getString(R.string.server_registered));
		} catch (IOException e) {
			Log.e(CommonUtilities.TAG, "Failed to register on the server", e);
			CommonUtilities.displayMessage(context, context.getString(R.string.server_register_error, e.getMessage()));
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
