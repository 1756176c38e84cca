package com.obvavan.love.activities;

import android.os.Bundle;

import com.obvavan.love.R;

/**
 * The posts of the user whose accountId the "ID" extra holds.
 */
public class UserMaopaoActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_maopao);
    }
}
