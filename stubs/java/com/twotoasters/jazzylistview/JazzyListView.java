// Stand-in for the JazzyListView library, which no registry serves: a ListView that, as rows
// scroll into view, runs its transition effect on each new row and starts the row's animator.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.ListView;

public class JazzyListView extends ListView {
    private JazzyEffect mEffect;
    private int mFirstVisible = -1;
    private int mLastVisible = -1;

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setOnScrollListener isn't overridden, so a listener the app sets later replaces this one
        // and stops the effects; the library instead passes scroll events on to the app's
        // listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                int lastVisible = firstVisible + visibleCount - 1;
                if (mEffect != null && mFirstVisible >= 0) {
                    for (int position = firstVisible; position < mFirstVisible; position++) {
                        animate(position, firstVisible, -1);
                    }
                    for (int position = Math.max(mLastVisible + 1, firstVisible); position <= lastVisible; position++) {
                        animate(position, firstVisible, 1);
                    }
                }
                mFirstVisible = firstVisible;
                mLastVisible = lastVisible;
            }
        });
    }

    public void setTransitionEffect(JazzyEffect effect) {
        mEffect = effect;
    }

    private void animate(int position, int firstVisible, int scrollDirection) {
        View item = getChildAt(position - firstVisible);
        if (item == null) {
            return;
        }
        mEffect.initView(item, position, scrollDirection);
        ViewPropertyAnimator animator = item.animate().setDuration(600);
        mEffect.setupAnimation(item, position, scrollDirection, animator);
        animator.start();
    }
}
