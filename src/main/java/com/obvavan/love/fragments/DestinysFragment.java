/*
 * Hosts a tabbed pager of DestinyFragment pages, titled from a string array. Each tab gets a
 * DestinyFragment_ whose Serializable "mType" argument picks one of its types. The pager is bound
 * to a WechatTab strip after the adapter is set.
 */
package com.obvavan.love.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.obvavan.love.R;
import com.obvavan.love.adapters.SaveFragmentPagerAdapter;
import com.obvavan.love.third.WechatTab;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tabs)
public class DestinysFragment extends BaseFragment{
	@ViewById(R.id.pagerFragmentProgram)
	ViewPager pager;
	String[] destinys_title;
	@ViewById
	WechatTab tabs;
	private DestinysFragmentAdapter mDestinysFragmentAdapter;
	@AfterViews
	protected void init() {
		// Titles are read before the adapter is built, because getCount and getPageTitle both
		// index this array.
		destinys_title=getResources().getStringArray(R.array.destinys_title);
		mDestinysFragmentAdapter=new DestinysFragmentAdapter(getChildFragmentManager());
        pager.setAdapter(mDestinysFragmentAdapter);
        // Converts 4 dp into pixels for the gap between pages, e.g. 8 px on a screen with density
        // 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The tab strip is attached last, so the pager already has its adapter when the tabs are
        // built.
        tabs.setViewPager(pager);
	}
	/**
	 * Page count equals the title array length, so every title gets a page.
	 */
	private class DestinysFragmentAdapter extends SaveFragmentPagerAdapter {

		public DestinysFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return destinys_title[position];
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page whenever the adapter's data
		 * set changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		/**
		 * Position 0 gets type all and position 1 gets hot; any other position falls back to all.
		 * Each fragment is passed to saveFragment before it is returned.
		 */
		@Override
		public Fragment getItem(int position) {
			Bundle bundle=new Bundle();
			DestinyFragment fragment;
			switch(position){
			case 0:
				fragment = new DestinyFragment_();
				bundle.putSerializable("mType", DestinyFragment.Type.all);
				break;
			case 1:
				fragment = new DestinyFragment_();
				bundle.putSerializable("mType", DestinyFragment.Type.hot);
				break;
			default:
				fragment = new DestinyFragment_();
				bundle.putSerializable("mType", DestinyFragment.Type.all);
				break;
			}
			fragment.setArguments(bundle);
			saveFragment(fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return destinys_title.length;
		}

	}
}
