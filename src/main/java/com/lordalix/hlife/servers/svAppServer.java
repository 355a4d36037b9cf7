/*
 * Sends one command string to the app script and parses the text reply. A success reply is
 * unpacked into name/value pairs; any other outcome is kept for getLastMessage.
 */
package com.lordalix.hlife.servers;

import android.content.Context;
import android.os.Messenger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The app script (SERVERCALLBACK_API) answering "@@@"-joined commands such as
 * "getmanyc@@@LoginData@@@l<code>l@@@<pwd>@@@EmployeeData@@@e<code>e@@@version@@@...".
 * A reply "SUCCESS@@@name@@@value@@@..." fills the lists and the map; any other reply is the
 * error message (getLastMessage).
 */
public class svAppServer {

	Context gContext;
	/**
	 * Set only on failure, so a successful call leaves the previous message in place.
	 */
	String gLastMessage = "";

	public svAppServer(Context aContext) {
		gContext = aContext;
	}

	public String getLastMessage() {
		return gLastMessage;
	}

	public boolean executeQuery(Messenger aMessenger, String aCommand, List<String> aData, List<String> aFields, Map<String, String> aValues) {
		svGoogleTokenServer.sendMessage(aMessenger, "Connecting to Server...");
		try {
			String url = svServerPaths.serverURL(gContext, svServerPaths.SERVERCALLBACK_API + "?operation=" + URLEncoder.encode(aCommand, "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			String reply = svGoogleTokenServer.read(c.getInputStream());
			// The -1 limit keeps trailing empty values, so "SUCCESS@@@a@@@1@@@b@@@" gives a=1 and
			// b="".
			String[] parts = reply.trim().split("@@@", -1);
			if (!parts[0].equals("SUCCESS")) {
				gLastMessage = reply;
				return false;
			}
			// An unpaired last name is dropped. A repeated name appears twice in the lists but
			// only once in the map, with its last value.
			for (int i = 1; i + 1 < parts.length; i += 2) {
				aFields.add(parts[i]);
				aData.add(parts[i + 1]);
				aValues.put(parts[i], parts[i + 1]);
			}
			return true;
		} catch (Exception e) {
			gLastMessage = "Unable to connect to server.";
			return false;
		}
	}
}
