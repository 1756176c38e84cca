package com.obvavan.love.activities;

import android.support.v4.widget.SwipeRefreshLayout;

import com.obvavan.love.FootUpdate;
import com.obvavan.love.R;

/**
 * A list screen with pull to refresh and a "load more" footer; the indicator stops when a reply
 * arrives.
 */
public abstract class RefreshBaseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    protected FootUpdate mFootUpdate = new FootUpdate();
    private SwipeRefreshLayout mRefreshLayout;

    protected void initRefreshLayout() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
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
        setRefreshing(false);
    }
}
