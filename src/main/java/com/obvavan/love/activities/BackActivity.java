/*
 * Shows an Up arrow in the action bar and makes a tap on it act like the Back key.
 */
package com.obvavan.love.activities;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * A screen whose Up arrow goes back.
 */
public class BackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the Up arrow reports. Returning true marks the tap as
        // handled, so the superclass never sees it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
