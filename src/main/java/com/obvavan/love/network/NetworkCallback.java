/*
 * Contract for classes that start requests through getNetwork and handle the decoded JSON results
 * in parseJson.
 */
package com.obvavan.love.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkCallback {
	public void parseJson(int code, JSONObject respanse, String url, int pos, Object p)
			throws JSONException;
	public void getNetwork(String url, String host);
}
