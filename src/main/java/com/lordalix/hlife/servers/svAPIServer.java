package com.lordalix.hlife.servers;

import android.content.Context;
import android.os.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The JSON row API on the sheet server: GET /api/COLLECTION?key=value&match=any|all gives the
 * matching rows of that collection as JSON objects (column name -> text).
 */
public class svAPIServer {

	Context gContext;
	Messenger gMessenger;

	public svAPIServer(Context aContext, Messenger aMessenger) {
		gContext = aContext;
		gMessenger = aMessenger;
	}

	/**
	 * Adds to aOut the rows of aCollection whose columns aKeys equal aValues (aMatch "any": one
	 * pair is enough); aSq is added as it is, aLimit > 0 caps the rows. 1 rows, 2 none, 0 failure.
	 * aForce, aFlag: not read (nothing is cached).
	 */
	public int getRawDatafromServer(List<String> aKeys, List<String> aValues, String aCollection, List<HashMap<String, String>> aOut,
			String aMatch, String aSq, boolean aForce, int aLimit, boolean aFlag) {
		// Status message sent before connecting.
		svGoogleTokenServer.sendMessage(gMessenger, "Connecting to Server...");
		try {
			// Every part is URL-encoded so that '&' or '=' inside a key or value cannot split the
			// query.
			StringBuilder url = new StringBuilder(svServerPaths.getSheetServer(gContext)).append("/api/")
					.append(URLEncoder.encode(aCollection, "UTF-8")).append("?match=").append(URLEncoder.encode(aMatch, "UTF-8"));
			// A key or value without a partner at the same index is dropped.
			for (int i = 0; i < aKeys.size() && i < aValues.size(); i++)
				url.append('&').append(URLEncoder.encode(aKeys.get(i), "UTF-8")).append('=').append(URLEncoder.encode(aValues.get(i), "UTF-8"));
			if (aSq != null && aSq.length() > 0)
				url.append("&sq=").append(URLEncoder.encode(aSq, "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Any status other than 200 counts as failure.
			if (c.getResponseCode() != 200)
				return 0;
			JSONArray rows = new JSONArray(svGoogleTokenServer.read(c.getInputStream()));
			// An aLimit of 0 or less means no cap.
			for (int r = 0; r < rows.length() && (aLimit <= 0 || r < aLimit); r++) {
				JSONObject o = rows.getJSONObject(r);
				HashMap<String, String> m = new HashMap<String, String>();
				for (Iterator<String> k = o.keys(); k.hasNext(); ) {
					String key = k.next();
					m.put(key, o.optString(key));
				}
				aOut.add(m);
			}
			// The result follows rows.length(), not the number of rows kept under aLimit.
			return rows.length() > 0 ? 1 : 2;
		} catch (Exception e) {
			return 0;
		}
	}
}
