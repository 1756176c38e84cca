/*
 * Shows the user protocol, stored as an HTML string resource, in a TextView through Html.fromHtml,
 * and makes the action bar's up arrow act as the back button.
 */
package com.obvavan.love.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.obvavan.love.R;

public class UserProtocolActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView content = (TextView) findViewById(R.id.content);
        content.setText(Html.fromHtml(getString(R.string.user_protocol_content)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            // Other items fall through to the default handling, which reports whether something
            // consumed them.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
