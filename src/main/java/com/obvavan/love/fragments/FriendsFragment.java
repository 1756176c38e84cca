/*
 * Hosts a tabbed pager of four FriendFragment pages, titled from a string array and bound to a
 * WechatTab strip. Each page gets its list type through the "mType" argument that FriendFragment
 * reads into its field. Positions 0, 1 and 2 map to friends, friends2 and strangers, and every
 * later position maps to matchmakers.
 */
package com.obvavan.love.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obvavan.love.R;
import com.obvavan.love.third.WechatTab;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tabs)
public class FriendsFragment extends Fragment{
	@ViewById(R.id.pagerFragmentProgram)
	ViewPager pager;
	String[] friends_title;
	@ViewById
	WechatTab tabs;
	private FriendsFragmentAdapter mFriendsFragmentAdapter;
	@AfterViews
	protected void init() {
		// Titles must be loaded before the adapter exists, since the page count is the array's
		// length.
		friends_title=getActivity().getResources().getStringArray(R.array.friends_title);
		mFriendsFragmentAdapter=new FriendsFragmentAdapter(getChildFragmentManager());
        pager.setAdapter(mFriendsFragmentAdapter);
        // The tab strip is attached after the adapter is set, so it can read the pager's titles.
        tabs.setViewPager(pager);
	}
	/**
	 * A plain FragmentPagerAdapter: unlike the adapter in DestinysFragment, it neither overrides
	 * getItemPosition nor passes pages to saveFragment.
	 */
	private class FriendsFragmentAdapter extends FragmentPagerAdapter {

		public FriendsFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return friends_title[position];
		}

		/**
		 * Every branch creates a FriendFragment_ and differs only in the type stored in its
		 * arguments.
		 */
		@Override
		public Fragment getItem(int position) {
			Bundle bundle=new Bundle();
			Fragment fragment;
			switch(position){
			case 0:
				fragment = new FriendFragment_();
				bundle.putSerializable("mType", FriendFragment.Type.friends);
				break;
			case 1:
				fragment = new FriendFragment_();
				bundle.putSerializable("mType", FriendFragment.Type.friends2);
				break;
			case 2:
				fragment = new FriendFragment_();
				bundle.putSerializable("mType", FriendFragment.Type.strangers);
				break;
			default:
				fragment = new FriendFragment_();
				bundle.putSerializable("mType", FriendFragment.Type.matchmakers);
				break;
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return friends_title.length;
		}

	}
}
