/*
 * Builds one equal-width TextView tab per adapter page, in page order. A tap on a tab sets the
 * pager's current item. A page-change listener then re-styles the tabs, so taps and swipes both go
 * through select. The strip and the pager share only the page index.
 */
package com.obvavan.love.third;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavan.love.R;

/**
 * The tab strip over a ViewPager: a tab per page title; a tap selects its page, and the current
 * page's tab stands out.
 */
public class WechatTab extends LinearLayout {

    public WechatTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager pager) {
        // Clearing first lets a second call rebuild the tabs for the adapter's current pages.
        removeAllViews();
        // The pager must already have its adapter. The count is read once, so pages added later
        // get no tab until this is called again.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // These 24 are raw pixels, not dp.
            tab.setPadding(0, 24, 0, 24);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the strip. With 3 pages, each
            // gets a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // onPageSelected fires only on later changes, so the starting page is marked here.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // select casts every child to TextView, so this layout must hold only the tabs built
            // above.
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(getResources().getColor(i == position ? R.color.tab_selected : R.color.font_black_9));
        }
    }
}
