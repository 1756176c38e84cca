/*
 * Each tab view calls selectTab with its index when clicked. One fragment transaction then adds or
 * shows the chosen fragment, hides the others, and marks only the chosen tab view as selected.
 * Fragments are found again by their tags, so the tags array ties a tab index to its fragment
 * across calls.
 */
package com.obvavan.love.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obvavan.love.R;
import com.obvavan.love.fragments.DestinysFragment_;
import com.obvavan.love.fragments.FriendsFragment_;
import com.obvavan.love.fragments.MyFragment_;

/**
 * The main screen: friends, destinies and my page as three tabs. A tab's fragment is made on its
 * first visit and then only hidden, so it keeps its state.
 */
public class MainActivity extends BaseActivity {
    /**
     * tabIds, tags and the cases of newTab share the same indexes: 0 is friends, 1 is destinys, 2
     * is my.
     */
    private final int[] tabIds = {R.id.tabFriends, R.id.tabDestinys, R.id.tabMy};
    private final String[] tags = {"friends", "destinys", "my"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // A fresh start has no fragments yet, so tab 0 is created. After a restore, the fragment
        // manager brings the saved fragments back under their tags.
        if (savedInstanceState == null) {
            selectTab(0);
        }
    }

    public void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tags.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags[i]);
            if (i == index) {
                if (fragment == null) {
                    // Only the first visit to a tab creates its fragment; later visits find it by
                    // tag and just show it.
                    transaction.add(R.id.container, newTab(i), tags[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            findViewById(tabIds[i]).setSelected(i == index);
        }
        transaction.commit();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new FriendsFragment_();
            case 1:
                return new DestinysFragment_();
            default:
                // Any index other than 0 or 1 yields the my page.
                return new MyFragment_();
        }
    }
}
