/*
 * Shared plumbing for the screens. Requests go through NetworkRequest with this activity as
 * context and onReply as a hook, and subclasses override parseJson to read replies and onReply to
 * react to any reply, as RefreshBaseActivity does to stop its spinner. The rest are helpers:
 * toasts, one reusable progress dialog, and avatar loading through the shared ImageLoader.
 */
package com.obvavan.love.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvavan.love.listeners.AnimateFirstDisplayListener;
import com.obvavan.love.network.NetworkCallback;
import com.obvavan.love.network.NetworkRequest;
import com.obvavan.love.utils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens' base: signed requests whose replies reach parseJson, toasts, a progress dialog and
 * avatars loaded from the network.
 */
public class BaseActivity extends AppCompatActivity implements NetworkCallback {
    protected LayoutInflater mInflater;
    private ProgressDialog mProgressDialog;
    /**
     * The set of URLs already faded in is static in AnimateFirstDisplayListener, so an image faded
     * in on one screen appears without a fade on every other screen.
     */
    private final ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
    }

    @Override
    public void getNetwork(String url, String tag) {
        getNetwork(this, url, tag);
    }

    /**
     * Lets another NetworkCallback receive the parsed reply, while onReply still runs on this
     * activity.
     */
    public void getNetwork(NetworkCallback callback, String url, String tag) {
        NetworkRequest.get(this, url, callback, tag, this::onReply);
    }

    public void postNetwork(String url, RequestParams params, String tag) {
        // Posts always reply to this activity's parseJson; unlike get, there is no overload that
        // takes another callback.
        NetworkRequest.post(this, url, params, this, tag, this::onReply);
    }

    /**
     * Runs when a reply arrives, before parseJson.
     */
    protected void onReply() {
    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
    }

    protected void showProgressBar(boolean show) {
        showProgressBar(show, "请稍候...");
    }

    protected void showProgressBar(boolean show, String message) {
        if (show) {
            // The dialog is made once and reused. It can't be cancelled, so each show(true) needs
            // a later show(false), or the screen stays blocked.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showButtomToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showButtomToast(int resId) {
        showButtomToast(getString(resId));
    }

    public void showMiddleToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows the server's "msg", or the code when it sent none.
     */
    public void showErrorMsg(int code, JSONObject json) {
        // optString gives an empty string when "msg" is absent, so a null body or a missing
        // message shows the fixed prefix plus the code. For example, code 403 shows "错误码 403".
        String message = json == null ? "" : json.optString("msg");
        showButtomToast(message.isEmpty() ? "错误码 " + code : message);
    }

    public void iconfromNetwork(ImageView view, String url) {
        // By default an image fades in on its first display only.
        iconfromNetwork(view, url, mAnimateFirstListener);
    }

    public void iconfromNetwork(ImageView view, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, BitmapUtils.getImageOptions(), listener);
    }
}
