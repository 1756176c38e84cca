/*
 * Fragments passed to saveFragment are appended to mFragments in call order, where subclasses can
 * reach them by index.
 */
package com.obvavan.love.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A FragmentPagerAdapter that keeps the pages it made.
 */
public abstract class SaveFragmentPagerAdapter extends FragmentPagerAdapter {
    protected final List<Fragment> mFragments = new ArrayList<>();

    public SaveFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void saveFragment(Fragment fragment) {
        // Nothing checks for duplicates, so a fragment added twice is stored twice.
        mFragments.add(fragment);
    }
}
