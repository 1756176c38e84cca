/*
 * Shows one user list (friends, second-degree friends, strangers or matchmakers), chosen by the
 * mType fragment argument, in a paged JazzyListView. On startup it shows a locally cached list,
 * then loads 20 users at a time from a type-specific URL; mCurrentCount counts the users held so
 * far and is used as the paging offset. parseJson turns each reply into the Gson response class
 * for the current type, appends its users, refreshes the adapter and caches the first five. The
 * adapter draws each row with a type-dependent acquaintance-path line and info text, and opens a
 * chat or a path dialog when tapped.
 */
package com.obvavan.love.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;
import com.obvavan.love.FootUpdate;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.activities.FriendSearchActivity;
import com.obvavan.love.activities.MessageListActivity_;
import com.obvavan.love.models.AccountInfo;
import com.obvavan.love.models.love.MessageUser;
import com.obvavan.love.user.UserDetailActivity_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_friend)
public class FriendFragment extends RefreshBaseFragment implements FootUpdate.LoadMore {

	/**
	 * Filled from the "mType" argument that FriendsFragment puts in the bundle; almost every
	 * branch in this class switches on it.
	 */
	@FragmentArg
	Type mType;

	@ViewById
	JazzyListView listView;

	/**
	 * Each format takes two placeholders: the number of users loaded so far, then the page size.
	 */
	private String friends2UrlFormat = "http://www.server.example/open/commend/friends2/%s/%s?";
	private String matchmakersUrlFormat = "http://www.server.example/open/commend/matchmakers/%s/%s?";
	private String strangersUrlFormat = "http://www.server.example/open/commend/strangers/%s/%s?";
	private String friendsUrlFormat = "http://www.server.example/open/friends/list/%s/%s?";

	/**
	 * Offset for the next page; it is reset to 0 by initSetting and set to mData.size() after each
	 * successful reply.
	 */
	private int mCurrentCount = 0;

	/**
	 * Builds a path string from the fixed first-person prefix. Degree 2 gives prefix, name1 and a
	 * fixed third-person word; any other degree gives prefix, name1, name2 and the user's nick.
	 */
	private String getPaths(User person, RelativePersion relativePersion) {
		StringBuilder paths = new StringBuilder("我 - ");
		if (person.getDegree() == 2) {
			paths.append(relativePersion.getName1()).append(" - ")
					.append("她");
		} else {
			paths.append(relativePersion.getName1()).append(" - ")
					.append(relativePersion.getName2()).append(" - ")
					.append(person.getNick());
		}
		return paths.toString();
	}

	/**
	 * The constant names are also the cache keys passed to AccountInfo.loadFriend and saveFriend.
	 */
	public static enum Type {
		friends, matchmakers, strangers, friends2;
	}

	// Only animates items while scrolling down
	class UpSlideInEffect extends SlideInEffect {
		@Override
		public void initView(View item, int position, int scrollDirection) {
			if (scrollDirection > 0) {
				super.initView(item, position, scrollDirection);
			}
		}

		@Override
		public void setupAnimation(View item, int position,
				int scrollDirection, ViewPropertyAnimator animator) {
			if (scrollDirection > 0) {
				super.setupAnimation(item, position, scrollDirection, animator);
			}
		}
	}

	/**
	 * The cached list is loaded into mData before the adapter is attached, so it shows until the
	 * first reply replaces it. loadMore runs with mCurrentCount still 0, so parseJson clears that
	 * cached data first.
	 */
	@AfterViews
	protected void initFriendFragment() {
		initRefreshLayout();
		listView.setTransitionEffect(new UpSlideInEffect());
		mData = AccountInfo.loadFriend(getActivity(), mType.toString(),
				LoveApplication.sUser.getAccountId());
		setRefreshing(true);

		// The footer helper calls back into loadMore, since this fragment is passed as its
		// LoadMore listener.
		mFootUpdate.init(listView, mInflater, this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's account id is turned into a string and passed as globalKey.
				UserDetailActivity_
						.intent(FriendFragment.this)
						.globalKey("" + mData.get(position).getAccountId())
						.start();
			}
		});
		loadMore();
	}

	/**
	 * With mType friends and 40 users loaded, this formats the friends URL with 40 and 20. The
	 * trailing empty string only applies when mType matches no constant.
	 */
	String createUrl() {
		return mType == Type.friends2 ? String.format(friends2UrlFormat,
				mCurrentCount, 20) : mType == Type.matchmakers ? String.format(
				matchmakersUrlFormat, mCurrentCount, 20) : mType == Type.strangers ? String
				.format(strangersUrlFormat, mCurrentCount, 20) : mType == Type.friends ? String
				.format(friendsUrlFormat, mCurrentCount, 20) : "";
	}

	/**
	 * Resetting the count makes the next request fetch the first page again and makes parseJson
	 * clear the list.
	 */
	@Override
	protected void initSetting() {
		super.initSetting();
		mCurrentCount = 0;
	}

	/**
	 * The format string itself is passed as the second argument of getNetwork.
	 */
	@Override
	public void loadMore() {
		if (mType == Type.friends2) {
			getNetwork(createUrl(), friends2UrlFormat);
		} else if (mType == Type.matchmakers) {
			getNetwork(createUrl(), matchmakersUrlFormat);
		} else if (mType == Type.strangers) {
			getNetwork(createUrl(), strangersUrlFormat);
		} else if (mType == Type.friends) {
			getNetwork(createUrl(), friendsUrlFormat);
		}
	}

	/**
	 * Resets paging first, so the request starts again at offset 0.
	 */
	@Override
	public void onRefresh() {
		initSetting();
		if (mType == Type.friends2) {
			getNetwork(createUrl(), friends2UrlFormat);
		} else if (mType == Type.matchmakers) {
			getNetwork(createUrl(), matchmakersUrlFormat);
		} else if (mType == Type.strangers) {
			getNetwork(createUrl(), strangersUrlFormat);
		} else if (mType == Type.friends) {
			getNetwork(createUrl(), friendsUrlFormat);
		}
	}

	/**
	 * The response class is picked from mType, not from the tag argument. Anything other than code
	 * 0 leaves the list unchanged.
	 */
	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		if (code == 0) {
			// Only a first-page reply clears the list; later pages append to it.
			if (mCurrentCount == 0) {
				mData.clear();
			}
			BaseResponse baseResponse = null;
			if (mType == Type.friends2) {
				baseResponse = new Gson().fromJson(respanse.toString(),
						Friends2Response.class);

			} else if (mType == Type.matchmakers) {
				baseResponse = new Gson().fromJson(respanse.toString(),
						MatchmakersResponse.class);

			} else if (mType == Type.strangers) {
				baseResponse = new Gson().fromJson(respanse.toString(),
						StrangersResponse.class);

			} else if (mType == Type.friends) {
				baseResponse = new Gson().fromJson(respanse.toString(),
						FriendsResponse.class);

			}
			// A missing users array adds nothing, but the count, the adapter and the cache are
			// still updated.
			if (baseResponse != null && baseResponse.getUsers() != null) {
				for (User person : baseResponse.getUsers()) {
					mData.add(person);
				}
			}
			mCurrentCount = mData.size();
			mAdapter.notifyDataSetChanged();
			// Only the first few entries are cached locally
			ArrayList<User> saveData = new ArrayList<User>();
			// n is the smaller of the list size and 5, so 3 users saves 3 and 40 users saves 5.
			for (int i = 0, n = Math.min(mData.size(), 5); i < n; i++) {
				saveData.add(mData.get(i));
			}
			AccountInfo.saveFriend(getActivity(), saveData, mType.toString(),
					LoveApplication.sUser.getAccountId());
		}
	}

	/**
	 * Gson fills these fields from each user entry in the reply. degree selects the path label in
	 * the adapter, and paths holds the routes through which the current user knows this one.
	 */
	public class User implements Serializable {
		private int degree;
		private int pathNum;
		private int accountId;
		private String nick;
		private String avatar;
		private String userid;
		private String gender;
		private int age;
		private String intro;
		private int height;
		private String remark;

		/**
		 * The row label uses only the first entry; the path dialog lists all of them.
		 */
		private List<RelativePersion> paths;

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public int getDegree() {
			return degree;
		}

		public void setDegree(int degree) {
			this.degree = degree;
		}

		public int getPathNum() {
			return pathNum;
		}

		public void setPathNum(int pathNum) {
			this.pathNum = pathNum;
		}

		public int getAccountId() {
			return accountId;
		}

		public void setAccountId(int accountId) {
			this.accountId = accountId;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public List<RelativePersion> getPaths() {
			return paths;
		}

		public void setPaths(List<RelativePersion> paths) {
			this.paths = paths;
		}

	}

	/**
	 * One acquaintance route of up to two intermediate people; getPaths reads only the names.
	 */
	public class RelativePersion implements Serializable {

		private String name1;
		private String name2;

		private String phone1;
		private String phone2;

		public String getPhone1() {
			return phone1;
		}

		public void setPhone1(String phone1) {
			this.phone1 = phone1;
		}

		public String getName1() {
			return name1;
		}

		public void setName1(String name1) {
			this.name1 = name1;
		}

		public String getPhone2() {
			return phone2;
		}

		public void setPhone2(String phone2) {
			this.phone2 = phone2;
		}

		public String getName2() {
			return name2;
		}

		public void setName2(String name2) {
			this.name2 = name2;
		}
	}

	/**
	 * There is one empty subclass per Type so that parseJson can pick a Gson target class by
	 * mType; the fields all come from BaseResponse.
	 */
	public class StrangersResponse extends BaseResponse {
		public StrangersResponse() {
			super();
		}
	}

	private class MatchmakersResponse extends BaseResponse {
		private MatchmakersResponse() {
			super();
		}
	}

	public class Friends2Response extends BaseResponse {
		public Friends2Response() {
			super();
		}
	}

	private class FriendsResponse extends BaseResponse {
		private FriendsResponse() {
			super();
		}
	}

	/**
	 * Gson fills users from the reply, and parseJson appends them to mData.
	 */
	public abstract class BaseResponse {
		private int code;
		private List<User> users;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<User> getUsers() {
			return users;
		}

		public void setUsers(List<User> users) {
			this.users = users;
		}
	}

	/**
	 * Caches the row's subviews so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		View friendItem;

		TextView paths;
		View pathsLine;
		ImageView icon;
		TextView nick;
		TextView information;
		TextView introduction;
		View conversation;
	}

	/**
	 * Backing list for the adapter: replaced by the cache on startup, then cleared or appended to
	 * by parseJson.
	 */
	private ArrayList<User> mData = new ArrayList<User>();

	/**
	 * Reads mData directly, so any change to the list must be followed by notifyDataSetChanged.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not the account id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder is stored under the R.id.FriendItem tag key, and the same key must be
			// used to read it back from a recycled row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.fragment_friend_list_item, parent, false);
				holder.friendItem = convertView.findViewById(R.id.FriendItem);
				holder.paths = (TextView) convertView.findViewById(R.id.paths);
				holder.pathsLine = convertView.findViewById(R.id.pathsLine);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.nick = (TextView) convertView.findViewById(R.id.nick);
				holder.information = (TextView) convertView
						.findViewById(R.id.information);
				holder.introduction = (TextView) convertView
						.findViewById(R.id.introduction);
				holder.conversation = convertView
						.findViewById(R.id.conversation);
				convertView.setTag(R.id.FriendItem, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.FriendItem);
			}
			final User person = (User) getItem(position);
			// The path line and its divider only show for the friends and friends2 types.
			if (mType == Type.friends || mType == Type.friends2) {
				holder.paths.setVisibility(View.VISIBLE);
				// Degree 0 and 1 use fixed texts. Degrees 2 and 3 format the first path through
				// getPaths, and any other degree keeps the text the recycled row already had.
				if (person.getDegree() == 0) {
					holder.paths.setText(getActivity().getString(
							R.string.know_way, "无"));
				} else if (person.getDegree() == 1) {
					holder.paths.setText(getActivity().getString(
							R.string.know_way, "手机通讯录"));
				} else if (person.getDegree() == 2 || person.getDegree() == 3) {
					holder.paths.setText(getActivity().getString(
							R.string.know_way,
							getPaths(person, person.getPaths().get(0))));
				}
				holder.pathsLine.setVisibility(View.VISIBLE);
			} else {
				holder.paths.setVisibility(View.GONE);
				holder.pathsLine.setVisibility(View.GONE);
			}
			// The avatar value is appended to a fixed upload base address.
			iconfromNetwork(holder.icon, "http://203.0.113.10/upload/"
					+ person.getAvatar());
			holder.nick.setText(person.getNick());
			// Matchmaker rows show remark and userid; other types format age, gender and height
			// into the friend_list_information string.
			if (mType == Type.matchmakers) {
				holder.information
						.setText(person.getRemark() + "：" + person.getUserid());
			} else {
				holder.information.setText(getActivity().getString(
						R.string.friend_list_information, person.getAge() + "",
						person.getGender(), person.getHeight()));
			}
			holder.introduction.setText(person.getIntro());
			// Opens the chat screen with a MessageUser built from this user's id, nick and avatar,
			// passed as the "mUser" extra.
			holder.conversation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageUser messageUser = new MessageUser();
					messageUser.setAccountId(person.getAccountId());
					messageUser.setNick(person.getNick());
					messageUser.setAvatar(person.getAvatar());
					Intent intent = new Intent(getActivity(),
							MessageListActivity_.class);
					intent.putExtra("mUser", messageUser);
					FriendFragment.this.startActivity(intent);
				}
			});
			// For degrees 2 and 3, tapping the path line opens a dialog listing every path, one
			// per line.
			if (person.getDegree() == 2 || person.getDegree() == 3) {
				holder.paths.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StringBuilder pathString = new StringBuilder();
						for (RelativePersion relativePersion : person.paths) {
							pathString.append(getPaths(person, relativePersion)
									+ "\n");
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("认识途径")
								.setMessage(pathString.toString())
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			} else {
				// The listener is cleared so a recycled row does not keep the path dialog of a
				// previously shown user.
				holder.paths.setOnClickListener(null);
			}
			return convertView;
		}
	};

	/**
	 * Only the friends2 and strangers pages contribute the search menu.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mType == Type.friends2 || mType == Type.strangers) {
			setHasOptionsMenu(true);
		}
	}

	/**
	 * Invalidating on resume makes the activity rebuild its options menu, so it reflects whichever
	 * page is now in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Replaces the search item's icon with ic_menu_search after the menu is inflated.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_friend, menu);
		menu.findItem(R.id.action_search).setIcon(R.drawable.ic_menu_search);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Opens the search screen with the current list type as the "mType" extra.
	 */
	@OptionsItem
	void action_search() {
		Intent intent = new Intent(getActivity(), FriendSearchActivity.class);
		intent.putExtra("mType", mType);
		startActivity(intent);
	}
}
