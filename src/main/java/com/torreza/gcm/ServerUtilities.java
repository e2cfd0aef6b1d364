package com.torreza.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torreza.resource.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the device XML to the registration server (CommonUtilities.URL) and keeps the user id it
 * answers. Blocking: callers run it off the UI thread.
 */
public class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	Context context;

	public ServerUtilities(Context context) {
		this.context = context;
	}

	/**
	 * Posts the device xml with type "add_new" or "update". The user id answered is stored under
	 * "user_id" in the VERSION preferences, and after an update "isUpdated" is set. A failed
	 * request is only logged: the next launch tries again.
	 */
	public void register(Context context, String xml, String type) {
		StringBuilder reply = new StringBuilder();
		try {
			// Both fields are URL-encoded to match the form content type set below; a raw & or =
			// in the xml would split the body.
			String body = "xml=" + URLEncoder.encode(xml, "UTF-8") + "&type="
					+ URLEncoder.encode(type, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(CommonUtilities.URL)
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line;
			// readLine drops the line breaks, so the reply is joined into one string before
			// parsing.
			while ((line = in.readLine()) != null) {
				reply.append(line);
			}
			in.close();
			connection.disconnect();
		} catch (IOException e) {
			Log.e(TAG, "Registration with the server failed", e);
			return;
		}

		XMLParser parser = new XMLParser();
		Document dom = parser.getDOMElement(reply.toString());
		Element root = dom.getDocumentElement();
		// getValue gives "" when there is no status element, so a reply without one counts as
		// refused.
		if (!parser.getValue(root, "status").equals("OK")) {
			Log.e(TAG, "Registration refused: " + reply);
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(
				CommonUtilities.PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
		editor.putString("user_id", parser.getValue(root, "user_id"));
		// Only an update sets isUpdated; add_new stores the user id alone.
		if (type.equals("update")) {
			editor.putBoolean("isUpdated", true);
		}
		// commit writes the preferences before returning, so the stored id is there as soon as
		// this ends.
		editor.commit();
	}
}
