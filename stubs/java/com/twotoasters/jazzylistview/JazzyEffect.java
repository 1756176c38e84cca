// Stand-in for JazzyListView's effect interface (the library is served by no registry): what a
// row's entrance animation does, first to the row, then to its animator.
package com.twotoasters.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

public interface JazzyEffect {
    void initView(View item, int position, int scrollDirection);

    void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator);
}
