/*
 * Sends the typed user id and password to LoginTask, with the user type taken from the intent,
 * while a blocking progress dialog shows. The listener hides the dialog, then either finishes the
 * screen on success or toasts the failure message.
 */
package com.obvavan.love.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvavan.love.R;
import com.obvavan.love.tasks.LoginTask;
import com.obvavan.love.utils.Constants;

/**
 * Logs in with a user id and password, in the mode chosen on the welcome screen.
 */
public class LoginActivity extends BackActivity {
    private EditText userId, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userId = (EditText) findViewById(R.id.userId);
        password = (EditText) findViewById(R.id.password);
        // When the starting intent has no EXTRA_USER_TYPE, the type defaults to 1.
        final int type = getIntent().getIntExtra(Constants.EXTRA_USER_TYPE, 1);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can't be cancelled, so onLogin has to run for every attempt, or the
                // dialog never goes away.
                showProgressBar(true);
                LoginTask.login(LoginActivity.this, userId.getText().toString(), password.getText().toString(),
                        type, new LoginTask.OnLoginListener() {
                            @Override
                            public void onLogin(boolean success, String message) {
                                showProgressBar(false);
                                if (success) {
                                    finish();
                                } else {
                                    showButtomToast(message);
                                }
                            }
                        });
            }
        });
    }
}
