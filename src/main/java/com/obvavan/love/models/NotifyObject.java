/*
 * Notification model filled from a JSON object, with an unread flag that can be cleared locally.
 */
package com.obvavan.love.models;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyObject {
	public long created_at;
	public String content = "";
	public int id;
	public int owner_id;
	private int status;
	public int target_id;
	public String target_type = "";
	public int type;
	/**
	 * The opt getters return 0 or an empty string for missing keys, so absent fields never throw
	 * here.
	 */
	public NotifyObject(JSONObject object) throws JSONException {
		this.content = object.optString("content");
		this.created_at = object.optLong("created_at");
		this.id = object.optInt("id");
		this.owner_id = object.optInt("owner_id");
		this.status = object.optInt("status");

		this.target_id = object.optInt("target_id");
		this.target_type = object.optString("target_type");
		this.type = object.optInt("type");
	}
	
	/**
	 * 是否未读
	 */
	public boolean isUnRead(){
		// Status 0 counts as unread, and any other value counts as read.
		return status == 0;
	}
	
	public void setRead(){
		// Changes only this object, and no request is sent.
		this.status = 1;
		
	}
}
