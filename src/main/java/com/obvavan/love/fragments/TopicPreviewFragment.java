package com.obvavan.love.fragments;

import org.androidannotations.annotations.EFragment;

/**
 * A preview page; subclasses give it their layout.
 */
@EFragment
public class TopicPreviewFragment extends BaseFragment {
}
