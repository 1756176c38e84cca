/*
 * Gives subclasses a copy menu action that puts their getLink value on the clipboard and shows a
 * toast. An empty link only reports failure, and getLink must not return null, since isEmpty is
 * called on it.
 */
package com.obvavan.love.activities;

import com.obvavan.love.utils.Global;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

@EActivity
public abstract class CustomMoreActivity extends BaseActivity {

    @OptionsItem
    protected final void action_copy() {
        String link = getLink();
        if (link.isEmpty()) {
            showButtomToast("复制链接失败");
        } else {
            Global.copy(this, link);
            showButtomToast("已复制链接 " + link);
        }
    }

    protected abstract String getLink();
}
