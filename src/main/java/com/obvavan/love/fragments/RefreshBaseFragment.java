package com.obvavan.love.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.obvavan.love.FootUpdate;
import com.obvavan.love.R;

/**
 * A list fragment with pull to refresh and a "load more" footer; the indicator stops when a reply
 * arrives.
 */
public abstract class RefreshBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected FootUpdate mFootUpdate = new FootUpdate();
    private SwipeRefreshLayout mRefreshLayout;

    protected void initRefreshLayout() {
        mRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
    }

    protected void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Starts a reload from the first page.
     */
    protected void initSetting() {
        setRefreshing(true);
    }

    @Override
    protected void onReply() {
        if (mRefreshLayout != null) {
            setRefreshing(false);
        }
    }
}
