/*
 * Adds a copy-link menu action to refreshable fragments: subclasses supply the link, and tapping
 * the item copies it and confirms with a toast.
 */
package com.obvavan.love.fragments;

import com.obvavan.love.utils.Global;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;

@EFragment
public abstract class CustomMoreFragment extends RefreshBaseFragment {
	protected abstract String getLink();

	@OptionsItem
	protected void action_copy() {
		final String link = getLink();
		Global.copy(this.getActivity(), link);
		showButtomToast("已复制链接 " + link);
	}

}
