/*
 * Welcome screen that cycles two background images and offers two login choices to a user who is
 * not logged in. onCreate starts the background loop, calls LoginTask.reLaunchLogin, and listens
 * for the local broadcast action "action_login", closing the screen when it arrives. onStart
 * rechecks the login state each time the screen becomes visible and hides the choices when the
 * user is logged in. onDestroy stops the loop and unregisters the receiver, undoing both set-ups
 * from onCreate.
 */
package com.obvavan.love.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.listeners.AnimateFirstDisplayListener;
import com.obvavan.love.tasks.LoginTask;
import com.obvavan.love.utils.BitmapUtils;

public class WelcomeActivity extends Activity {
    private View optionsLinearLayout, myselfButton, helpPeopleButton;
    private LocalBroadcastManager mLocalBroadcastManager;
    private ImageView mBackgroundImageView;

    /**
     * Any matching broadcast closes this screen; the filter registered in onCreate admits only
     * action_login.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WelcomeActivity.this.finish();
        }
    };

    Handler backgroundHandler = new Handler();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Holds only 0 or 1. Each run flips it: 0 shows the first image and moves to 1, and 1 shows
     * the second image and moves back to 0.
     */
    private int backgroundIndex = 0;
    // Alternates between two background images every 5 seconds
    Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            switch (backgroundIndex) {
                case 0:
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_welcome_1,
                            mBackgroundImageView, BitmapUtils.getImageOptions(), animateFirstListener);
                    backgroundIndex++;
                    break;
                case 1:
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_welcome_2,
                            mBackgroundImageView, BitmapUtils.getImageOptions(), animateFirstListener);
                    backgroundIndex--;
                    break;
            }
            // The runnable reposts itself, so the loop runs until onDestroy removes the callback.
            // Without that removal the handler queue would keep the activity referenced and keep
            // loading images.
            backgroundHandler.postDelayed(backgroundRunnable, 5000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mBackgroundImageView = (ImageView) findViewById(R.id.backgroundImageView);
        // post queues the first run right away, so the first background appears without waiting 5
        // seconds.
        backgroundHandler.post(backgroundRunnable);
        optionsLinearLayout = findViewById(R.id.optionsLinearLayout);
        myselfButton = findViewById(R.id.myselfButton);
        helpPeopleButton = findViewById(R.id.helpPeopleButton);

        LoginTask.reLaunchLogin(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        backgroundHandler.removeCallbacks(backgroundRunnable);
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean isLogin = LoveApplication.isLogin(this);
        // Checked in onStart rather than onCreate, so coming back from LoginActivity updates the
        // visibility.
        optionsLinearLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        if (!isLogin) {
            myselfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(1);
                }
            });
            helpPeopleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(2);
                }
            });
        }
    }

    /**
     * type goes out as the user_type extra: 1 from the myself button, 2 from the help-people
     * button.
     */
    private void login(int type) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("user_type", type);
        startActivity(intent);
    }
}
