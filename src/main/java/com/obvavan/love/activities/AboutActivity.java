/*
 * Shows fixed about text in the injected content view; BackActivity supplies the back handling.
 */
package com.obvavan.love.activities;

import android.text.Html;
import android.widget.TextView;

import com.obvavan.love.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * <p>类    关于页面
 * <p>功能   显示关于内容
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BackActivity {

    @ViewById
    TextView content;

    @AfterViews
    final void initAboutActivity(){
        // fromHtml turns the resource's markup into styled text before it is set.
        content.setText(Html.fromHtml(getString(R.string.about_content)));
    }
}
