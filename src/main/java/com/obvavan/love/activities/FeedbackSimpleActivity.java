/*
 * Sends free-text feedback to a server and closes the screen on success. The save menu item posts
 * the entered text with the URL as the request tag. parseJson then matches that tag to hide the
 * progress bar and toast the outcome.
 */
package com.obvavan.love.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obvavan.love.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSimpleActivity extends BaseActivity {
    private EditText edit;
    final String sendUrl = "http://www.lovematch.example/open/advice/save";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_simple);
        edit = (EditText) findViewById(R.id.edit);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                String content = edit.getText().toString();
                // Empty text sends nothing and shows no progress.
                if (!content.isEmpty()) {
                    showProgressBar(true);
                    RequestParams p = new RequestParams();
                    p.put("content", content);
                    // The URL doubles as the tag so parseJson can pick out this reply.
                    postNetwork(sendUrl, p, sendUrl);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
        if (tag.equals(sendUrl)) {
            showProgressBar(false);
            // Code 0 counts as success and closes the screen. Any other code leaves the screen
            // open with the text still in place.
            if (code == 0) {
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fixes the message shown by every progress display in this activity.
     */
    @Override
    protected void showProgressBar(boolean show) {
        showProgressBar(show, "发送反馈中...");
    }
}
