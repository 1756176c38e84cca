/*
 * Shows the chat detail layout under a titled action bar whose up arrow acts as back. Every other
 * menu item is left to the superclass.
 */
package com.obvavan.love.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.obvavan.love.R;

/**
 * <p>类    聊天信息
 */
public class ChatDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.chat_detail);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hadConsumed;

        // Returning true marks the up arrow as handled once onBackPressed has run.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            hadConsumed = true;
        } else {
            hadConsumed = super.onOptionsItemSelected(item);
        }

        return hadConsumed;
    }
}
