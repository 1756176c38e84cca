/*
 * Lists recommended people of one of two kinds, chosen by the mType extra, and pages through them
 * from a server. onCreate reads the filter extras into params and wires the list, footer loader
 * and adapter; loadMore then requests a page using mCurrentCount as the offset. parseJson appends
 * each successful page to mData, moves mCurrentCount to the new size and refreshes the adapter.
 * onRefresh and a new intent reset the offset to 0, so the next reply replaces the list. Tapping a
 * row opens a user's detail screen, and its conversation button opens a message screen.
 */
package com.obvavan.love.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;
import com.obvavan.love.FootUpdate;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.fragments.FriendFragment;
import com.obvavan.love.models.AccountInfo;
import com.obvavan.love.models.love.MessageUser;
import com.obvavan.love.user.UserDetailActivity_;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>功能 根据不同的Type显示： 由Friend那里传递过来的值进行调用请求不同的接口
 */
public class FriendResultActivity extends RefreshBaseActivity implements FootUpdate.LoadMore {

    /**
     * Selects both the endpoint and the response class; a value other than friends2 or strangers
     * requests nothing.
     */
    FriendFragment.Type mType;
    JazzyListView listView;

    private String friends2UrlFormat = "http://www.lovematch.example/open/commend/friends2/search/%s/%s?";
    private String strangersUrlFormat = "http://www.lovematch.example/open/commend/strangers/search/%s/%s?";

    /**
     * Offset of the next page; it equals mData.size() after each reply and is 0 while a fresh load
     * is pending.
     */
    private int mCurrentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_friend);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mType = (FriendFragment.Type) getIntent().getSerializableExtra("mType");
        if (mType == FriendFragment.Type.friends2) {
            getSupportActionBar().setTitle("身边良缘");
        } else {
            getSupportActionBar().setTitle("更多推荐");
        }
        // Filters must be in place before the first request at the end of onCreate.
        setParams();
        initRefreshLayout();
        listView = (JazzyListView) findViewById(R.id.listView);
        setRefreshing(false);
        listView.setTransitionEffect(new UpSlideInEffect());
        // Hooks the inherited footer loader to the list, with this activity as its LoadMore
        // callback.
        mFootUpdate.init(listView, mInflater, this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The account id is passed as a string key, so id 42 becomes "42".
                UserDetailActivity_.intent(FriendResultActivity.this).globalKey("" + mData.get(position).getAccountId()).start();
            }
        });
        loadMore();
    }

    /**
     * Plays the slide-in only when scrollDirection is positive. Items appearing for other
     * directions skip both the initial state and the animation.
     */
    class UpSlideInEffect extends SlideInEffect {

        @Override
        public void initView(View view, int position, int scrollDirection) {
            if (scrollDirection > 0)
                super.initView(view, position, scrollDirection);
        }

        @Override
        public void setupAnimation(View view, int position, int scrollDirection,
                                   ViewPropertyAnimator animator) {
            if (scrollDirection > 0)
                super.setupAnimation(view, position, scrollDirection, animator);
        }
    }

    /**
     * Fills the offset and the fixed 99999 into the type's format. For example, offset 20 for
     * friends2 gives ".../friends2/search/20/99999?". Any other type yields an empty string.
     */
    String createUrl() {
        if (mType == FriendFragment.Type.friends2) {
            return String.format(friends2UrlFormat, mCurrentCount, 99999);
        } else if (mType == FriendFragment.Type.strangers) {
            return String.format(strangersUrlFormat, mCurrentCount, 99999);
        }
        return "";
    }

    /**
     * Zeroing the offset here makes the next successful parseJson clear mData before adding.
     */
    @Override
    protected void initSetting() {
        super.initSetting();
        mCurrentCount = 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before setParams, or the filters would be read from the old intent;
        // onRefresh then reloads from offset 0.
        super.onNewIntent(intent);
        setIntent(intent);
        setParams();
        onRefresh();
    }

    RequestParams params = new RequestParams();

    /**
     * Each filter is sent only when its extra is not "不限", which the code treats as no
     * restriction; a new search starts from no filter.
     */
    private void setParams() {
        params = new RequestParams();
        if (!"不限".equals(getIntent().getStringExtra("gender"))) {
            params.put("gender", getIntent().getStringExtra("gender"));
        }
        if (!"不限".equals(getIntent().getStringExtra("minAge"))) {
            params.put("minAge", getIntent().getStringExtra("minAge"));
        }
        if (!"不限".equals(getIntent().getStringExtra("maxAge"))) {
            params.put("maxAge", getIntent().getStringExtra("maxAge"));
        }
        if (!"不限".equals(getIntent().getStringExtra("minHeight"))) {
            params.put("minHeight", getIntent().getStringExtra("minHeight"));
        }
        if (!"不限".equals(getIntent().getStringExtra("maxHeight"))) {
            params.put("maxHeight", getIntent().getStringExtra("maxHeight"));
        }
        if (!"不限".equals(getIntent().getStringExtra("state"))) {
            params.put("state", getIntent().getStringExtra("state"));
        }
        if (!"不限".equals(getIntent().getStringExtra("residenceProvince"))) {
            params.put("residenceProvince", getIntent().getStringExtra("residenceProvince"));
        }
    }

    @Override
    public void loadMore() {
        if (mType == FriendFragment.Type.friends2) {
            // The format string, not the built URL, is the tag, so the tag stays the same for
            // every page of a type.
            postNetwork(createUrl(), params, friends2UrlFormat);
        } else if (mType == FriendFragment.Type.strangers) {
            postNetwork(createUrl(), params, strangersUrlFormat);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the offset before the URL is built, so this request asks for the first page.
        initSetting();
        if (mType == FriendFragment.Type.friends2) {
            postNetwork(createUrl(), params, friends2UrlFormat);
        } else if (mType == FriendFragment.Type.strangers) {
            postNetwork(createUrl(), params, strangersUrlFormat);
        }
    }

    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // The holder is stored under the R.id.FriendItem tag key and read back from there when
            // the row is recycled.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.fragment_friend_list_item, parent, false);

                holder.friendItem = view.findViewById(R.id.FriendItem);

                holder.paths = (TextView) view.findViewById(R.id.paths);
                holder.pathsLine = view.findViewById(R.id.pathsLine);

                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.nick = (TextView) view.findViewById(R.id.nick);
                holder.information = (TextView) view.findViewById(R.id.information);
                holder.introduction = (TextView) view.findViewById(R.id.introduction);
                holder.conversation = view.findViewById(R.id.conversation);
                view.setTag(R.id.FriendItem, holder);
            } else {
                holder = (ViewHolder) view.getTag(R.id.FriendItem);
            }

            final FriendFragment.User person = (FriendFragment.User) getItem(position);
            // Only friends2 rows show the connection path, built from the first entry of getPaths,
            // so that list must not be empty.
            if (mType == FriendFragment.Type.friends2) {
                holder.paths.setVisibility(View.VISIBLE);
                FriendFragment.RelativePersion relativePersion = person.getPaths().get(0);
                StringBuilder paths = new StringBuilder("我 - ");
                // Degree 2 has one link: with name1 "A" the path reads "我 - A - 她". Any other
                // degree adds name2, for example "我 - A - B - 她".
                if (person.getDegree() == 2) {
                    paths.append(relativePersion.getName1()).append(" - ").append("她");
                } else {
                    paths.append(relativePersion.getName1()).append(" - ").append(relativePersion.getName2()).append(" - ").append("她");
                }
                holder.paths.setText(getString(R.string.know_way, paths.toString()));
                holder.pathsLine.setVisibility(View.VISIBLE);
            } else {
                // Both views are hidden explicitly because a recycled row may have shown them.
                holder.paths.setVisibility(View.GONE);
                holder.pathsLine.setVisibility(View.GONE);
            }

            // getAvatar is appended as a path under the upload URL.
            iconfromNetwork(holder.icon, "http://203.0.113.10/upload/" + person.getAvatar());

            holder.nick.setText(person.getNick());
            // Age is turned into a string; gender and height go into the format as returned.
            holder.information.setText(
                    getString(R.string.friend_list_information, "" + person.getAge(), person.getGender(), person.getHeight()));
            holder.introduction.setText(person.getIntro());
            // A new listener is set on every bind, so a recycled button always refers to this
            // row's person.
            holder.conversation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接给对方发消息
                    MessageUser user = new MessageUser();
                    user.setAccountId(person.getAccountId());
                    user.setNick(person.getNick());
                    user.setAvatar(person.getAvatar());
                    Intent intent = new Intent(FriendResultActivity.this,
                            MessageListActivity_.class);
                    intent.putExtra("mUser", user);
                    startActivity(intent);
                }
            });

            return view;
        }
    };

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
     * Holds every loaded user in order; both the adapter and the row click handler index into it.
     */
    private ArrayList<FriendFragment.User> mData = new ArrayList<>();

    /**
     * 解析通用的类:一共两个接口 friends2和strangers 同一个形式
     */
    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos,
                          Object data) throws JSONException {
        // Non-zero codes leave mData and the offset unchanged.
        if (code == 0) {
            // Offset 0 means a first page or a refresh, so old rows are dropped only once the new
            // reply has arrived.
            if (mCurrentCount == 0) {
                mData.clear();
            }

            // Both reply classes share BaseResponse, so the loop below serves either type.
            FriendFragment.BaseResponse response = null;
            if (mType == FriendFragment.Type.friends2) {
                response = new Gson().fromJson(respanse.toString(),
                        FriendFragment.Friends2Response.class);
            } else if (mType == FriendFragment.Type.strangers) {
                response = new Gson().fromJson(respanse.toString(),
                        FriendFragment.StrangersResponse.class);
            }

            if (response != null && response.getUsers() != null) {
                for (FriendFragment.User user : response.getUsers()) {
                    mData.add(user);
                }
            }
            // The next offset follows the list size; for example, two pages of 20 give 40.
            mCurrentCount = mData.size();

            mAdapter.notifyDataSetChanged();
            // Passes at most the first five users to AccountInfo.saveFriend, with the type name
            // and LoveApplication.sUser's account id.
            ArrayList<FriendFragment.User> saveData = new ArrayList<>();
            for (int i = 0; i < Math.min(mData.size(), 5); i++) {
                saveData.add(mData.get(i));
            }
            AccountInfo.saveFriend(this,saveData,mType.toString(), LoveApplication.sUser.getAccountId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the screen resumes.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hadConsume;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            hadConsume = true;
        } else {
            // The search item forwards mType to FriendSearchActivity; the return value still comes
            // from the superclass.
            if (item.getItemId() == R.id.action_search) {
                Intent intent = new Intent(this, FriendSearchActivity.class);
                intent.putExtra("mType", mType);
                startActivity(intent);
            }
            hadConsume = super.onOptionsItemSelected(item);
        }
        return hadConsume;
    }
}
