package com.obvavan.love.fragments;

import com.obvavan.love.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * A page of DestinysFragment, of type all or hot.
 */
@EFragment(R.layout.fragment_destiny)
public class DestinyFragment extends BaseFragment {

    @FragmentArg
    Type mType;

    public enum Type {
        all, hot
    }

    /**
     * The URL of the image that ClickSmallImage opens, kept in a view's tag.
     */
    public static class ClickImageParam {
        public final String url;

        public ClickImageParam(String url) {
            this.url = url;
        }
    }
}
