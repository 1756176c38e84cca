/*
 * Reuses TopicPreviewFragment unchanged, binding it to its own preview layout.
 */
package com.obvavan.love.fragments;

import com.obvavan.love.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_task_desp_preview)
public class TaskDespPreviewFragment extends TopicPreviewFragment {

}
