/*
 * Reads an image URL from the tapped view's tag and starts any activity that can view images, for
 * a result, through whichever activity or fragment built the listener.
 */
package com.obvavan.love.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvavan.love.StartActivity;
import com.obvavan.love.fragments.DestinyFragment;

/**
 * Opens the image whose URL the tapped view's tag holds as a DestinyFragment.ClickImageParam.
 */
public class ClickSmallImage implements View.OnClickListener {
    public static final int REQUEST_IMAGE = 1000;
    private final StartActivity mStarter;

    public ClickSmallImage(Activity activity) {
        // Storing a method reference lets both constructors share onClick. When started through a
        // fragment, the result is delivered to that fragment's onActivityResult.
        mStarter = activity::startActivityForResult;
    }

    public ClickSmallImage(Fragment fragment) {
        mStarter = fragment::startActivityForResult;
    }

    @Override
    public void onClick(View v) {
        DestinyFragment.ClickImageParam param = (DestinyFragment.ClickImageParam) v.getTag();
        // A view with no tag, or with an empty URL, is ignored. A tag of any other type throws
        // ClassCastException on the cast above.
        if (param == null || param.url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(param.url), "image/*");
        mStarter.startActivityForResult(intent, REQUEST_IMAGE);
    }
}
