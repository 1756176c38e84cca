/*
 * Declares one no-argument callback, onTabReselect, for implementers to react to tab reselection.
 */
package com.obvavan.love.listeners;

public interface OnTabReselectListener {
	
	public void onTabReselect();
}
