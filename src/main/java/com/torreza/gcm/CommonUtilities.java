/*
 * Collects device, account and app-version details and writes them as a
 * <response><user>…</user></response> XML string. That string goes to ServerUtilities, which
 * registers or updates the device with a server. Version state lives in the "VERSION" shared
 * preferences: the constructor reads the stored version, updateVersion records the running one,
 * and serverRegistration compares the two on a background thread. From that comparison it chooses
 * a first registration ("add_new"), an "update", or nothing. A device that has no GCM registration
 * id goes to GCMRegistrar.register instead of the server.
 */
package com.torreza.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CommonUtilities {
	public static String URL;
	public static String SENDER_ID;
	public static String noti_type;
	/**
	 * Element names for generateXML, in output order. They match the keys getUserInfo puts in its
	 * map, so each lookup in generateXML finds a value.
	 */
	public String[] param_key = new String[10];
	public static final String PREFERENCES_FILE = "VERSION";
	public SharedPreferences preference;
	SharedPreferences.Editor preferenceEditor;
	Context context;
	public String currentApplicationVersion = "UNKNOWN";
	public String lastInstalledApplicationVersion = "UNKNOWN";

	public CommonUtilities(Context context) {

		param_key[0] = "device";
		param_key[1] = "device_token";
		param_key[2] = "email";
		param_key[3] = "model_name";
		param_key[4] = "device_manufacturer";
		param_key[5] = "api_version";
		param_key[6] = "os_version";
		param_key[7] = "application";
		param_key[8] = "application_version";
		param_key[9] = "country";

		this.context = context;
		// Opened once per instance; updateVersion reuses the editor taken below.
		preference = context.getSharedPreferences(CommonUtilities.PREFERENCES_FILE, Context.MODE_PRIVATE);
		preferenceEditor = preference.edit();
		// Version stored by the last updateVersion call, or "0.0" on first run. It is not
		// refreshed when updateVersion writes a new one, so within this instance it keeps naming
		// the previous version.
		lastInstalledApplicationVersion = preference.getString("app.version", "0.0");

		// These are static, and every construction overwrites them, so they hold these values only
		// once an instance exists.
		URL = "https://mapps.service.example/users/";
		SENDER_ID = "YOUR_GCM_SENDER_ID";

	}

	public String getLastInstalledApplicationVersion() {
		return lastInstalledApplicationVersion;
	}

	/**
	 * Writes the running version under "app.version" every time, and also clears "isUpdated" when
	 * it differs from the version read at construction. Call it before serverRegistration, whose
	 * update branch compares against the value set here ("UNKNOWN" otherwise).
	 */
	public void updateVersion(String currentApplicationVersion) {
		this.currentApplicationVersion = currentApplicationVersion;

		if (!lastInstalledApplicationVersion.equals(currentApplicationVersion)) {
			preferenceEditor.putString("app.version", currentApplicationVersion);
			preferenceEditor.commit();
			preferenceEditor.putBoolean("isUpdated", false);
			preferenceEditor.commit();
		} else {
			preferenceEditor.putString("app.version", currentApplicationVersion);
			preferenceEditor.commit();
		}
	}

	/*
	 * Generate XML from the data given by user.
	 */
	public String generateXML(Map<String, String> params, String[] param_key) {

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
		try {
			docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			Element root = doc.createElement("response");
			Element root_element = doc.createElement("user");
			// The loop count comes from params.size() but the names come from param_key, so params
			// must not hold more entries than param_key has keys. With the ten-entry map from
			// getUserInfo, each of the ten keys is written once, in array order.
			for (int i = 0; i < params.size(); i++) {
				Element child = doc.createElement(param_key[i]);
				child.appendChild(doc.createTextNode(params.get(param_key[i])));
				root_element.appendChild(child);
			}

			root.appendChild(root_element);
			doc.appendChild(root);

			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			// A Transformer created without a stylesheet copies the DOM unchanged into the
			// StringWriter.
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);

			return writer.toString();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		// Reached only after a parser or transformer exception was caught, so callers get null
		// instead of XML.
		return null;
	}

	public Map<String, String> getUserInfo(String regID) {
		Map<String, String> deviceinfo = new HashMap<String, String>();
		deviceinfo.put("device", "Android");
		deviceinfo.put("device_token", regID);
		// Puts null when the device has no Google account.
		deviceinfo.put("email", getEmail(context));
		deviceinfo.put("model_name", Build.MODEL);
		deviceinfo.put("device_manufacturer", Build.MANUFACTURER);
		deviceinfo.put("api_version", Build.VERSION.SDK);
		deviceinfo.put("os_version", "N/A");
		deviceinfo.put("application", "Mr.Silent");
		deviceinfo.put("country", context.getResources().getConfiguration().locale.getDisplayCountry());
		try {
			deviceinfo.put("application_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback version used when the package manager cannot find this app's own package.
			deviceinfo.put("application_version", "1.0.0");
			e.printStackTrace();
		}

		// Refills param_key with the same keys used in the map above, keeping the two aligned for
		// generateXML.
		param_key[0] = "device";
		param_key[1] = "device_token";
		param_key[2] = "email";
		param_key[3] = "model_name";
		param_key[4] = "device_manufacturer";
		param_key[5] = "api_version";
		param_key[6] = "os_version";
		param_key[7] = "application";
		param_key[8] = "application_version";
		param_key[9] = "country";

		return deviceinfo;
	}

	public String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return null;
		} else {
			return account.name;
		}
	}

	public Account getAccount(AccountManager accountManager) {
		// Only the first Google account is used, and null is returned when there is none.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	public void registerToGCM(String type) {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		String regId = GCMRegistrar.getRegistrationId(context);
		// An empty id means the device is not yet registered with GCM. Registration is started and
		// no server call is made in this pass.
		if (regId.equals("")) {
			GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
		} else {
			Map<String, String> params = getUserInfo(regId);
			String xml = generateXML(params, param_key);
			ServerUtilities sUtils = new ServerUtilities(context);
			sUtils.register(context, xml, type);
		}
	}

	public void serverRegistration() {

		Runnable RegisterToServer = new Runnable() {
			public void run() {
				// A "user_id" still at its default "1" is treated as no server registration yet.
				if (preference.getString("user_id", "1").equals("1")) {
					registerToGCM("add_new");
				} else if (!preference.getBoolean("isUpdated", false) && preference.getBoolean("isNewVersionAvailable", false)) {
					if (!lastInstalledApplicationVersion.equals(currentApplicationVersion)) {
						Map<String, String> params = getUserInfo(preference.getString("regId", ""));
						String xml = generateXML(params, param_key);
						ServerUtilities sUtils = new ServerUtilities(context);
						sUtils.register(context, xml, "update");
					}
				}
			}
		};
		// Runs on a new thread so the GCM and server calls stay off the caller's thread.
		Thread t = new Thread(RegisterToServer);
		t.start();

	}

	/**
	 * Nothing in this class writes "isNewVersionAvailable"; it is read here with a false default.
	 */
	public boolean isNewVersionAvailable() {
		return preference.getBoolean("isNewVersionAvailable", false);
	}

}
