/*
 * Does for fragments what BaseActivity does for screens. getNetwork sends through NetworkRequest
 * with the host activity as context and this fragment as callback, so replies reach onReply and
 * then parseJson. Toasts use the host activity, and avatars load through the shared ImageLoader
 * with the fade-on-first-display listener.
 */
package com.obvavan.love.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvavan.love.listeners.AnimateFirstDisplayListener;
import com.obvavan.love.network.NetworkCallback;
import com.obvavan.love.network.NetworkRequest;
import com.obvavan.love.utils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragments' base: signed requests whose replies reach parseJson, toasts and avatars.
 */
public class BaseFragment extends UmengFragment implements NetworkCallback {
    protected LayoutInflater mInflater;
    private final ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater comes from the host activity, which is attached by the time onCreate runs.
        mInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void getNetwork(String url, String tag) {
        // getActivity() supplies the context, so requests are meant to start only while the
        // fragment is attached.
        NetworkRequest.get(getActivity(), url, this, tag, this::onReply);
    }

    /**
     * Runs when a reply arrives, before parseJson.
     */
    protected void onReply() {
    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
    }

    public void showButtomToast(String message) {
        // Also relies on the host activity; once the fragment is detached, getActivity() returns
        // null.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void iconfromNetwork(ImageView view, String url) {
        iconfromNetwork(view, url, mAnimateFirstListener);
    }

    public void iconfromNetwork(ImageView view, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, BitmapUtils.getImageOptions(), listener);
    }
}
