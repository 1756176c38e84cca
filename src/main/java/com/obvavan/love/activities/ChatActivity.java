/*
 * Shows a chat screen whose messages are built locally as sample data, not fetched. onCreate gives
 * the action bar an up arrow, attaches a ChatAdapter that shares the activity's mChatList, then
 * fills that list through loadChat. The adapter draws each message in either the "my" layout or
 * the "friend" layout, chosen by user id, and loads avatars through the ImageLoader singleton. The
 * options menu opens ChatDetailActivity, and the up arrow goes back.
 */
package com.obvavan.love.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvavan.love.R;
import com.obvavan.love.listeners.AnimateFirstDisplayListener;
import com.obvavan.love.models.Chat;
import com.obvavan.love.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类    聊天窗口
 * <p>功能  显示聊天消息列表
 */
public class ChatActivity extends AppCompatActivity {

    private ListView mChatListView;
    /**
     * This is the same list instance the adapter reads, so items added here appear after
     * notifyDataSetChanged.
     */
    private List<Chat> mChatList = new ArrayList<>();
    private ArrayAdapter<Chat> mChatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("小雨");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mChatListView = (ListView) findViewById(R.id.chatListView);
        // The adapter must exist before loadChat runs, because loadChat notifies it.
        mChatAdapter = new ChatAdapter(this,
                R.layout.list_item_chat,
                mChatList);
        mChatListView.setAdapter(mChatAdapter);

        loadChat();
    }

    /**
     * Appends ten sample messages that alternate between user ids 0 and 1. Even i gives id 0 and
     * the first icon URL; odd i gives id 1 and the second. So rows 0, 2, 4, 6 and 8 use the "my"
     * layout.
     */
    private void loadChat() {
        for (int i = 0; i < 10; i++) {
            Chat chat = new Chat();
            chat.setUserId(i % 2);
            chat.setTimestamp("2015年9月1日 下午5:25");
            chat.setIconPath(i % 2 == 0
                    ? "http://img3.imgtn.bdimg.com/it/u=1411526526,1307987211&fm=21&gp=0.jpg"
                    : "http://picm.photophoto.cn/005/008/002/0080020436.jpg");
            chat.setContent("你好");
            mChatList.add(chat);
        }

        // Notify first so the list knows about the new rows, then select the last index (10 - 1 =
        // 9) to scroll to the newest message.
        mChatAdapter.notifyDataSetChanged();
        mChatListView.setSelection(mChatList.size() - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hadConsumed;

        // The up arrow acts as back and is reported as handled. The detail item starts
        // ChatDetailActivity but still returns whatever the superclass reports.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            hadConsumed = true;
        } else {
            if (item.getItemId() == R.id.chat_detail) {
                startActivity(new Intent(this, ChatDetailActivity.class));
            }
            hadConsumed = super.onOptionsItemSelected(item);
        }

        return hadConsumed;
    }

    /**
     * Reuses rows through a ViewHolder kept in the view tag, so findViewById runs only when a row
     * is first inflated.
     */
    private class ChatAdapter extends ArrayAdapter<Chat> {
        private int mLayoutId;
        private LayoutInflater mInflater;
        private List<Chat> mChatList;
        /**
         * One listener instance is shared by every avatar load in this adapter.
         */
        private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();


        public ChatAdapter(Context context, int resource, List<Chat> objects) {
            super(context, resource, objects);
            mLayoutId = resource;
            mInflater = LayoutInflater.from(context);
            mChatList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(mLayoutId, parent, false);

                holder = new ViewHolder();
                assert convertView != null;
                holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);

                holder.friendRelativeLayout = convertView.findViewById(R.id.friendRelativeLayout);
                holder.iconFriendImageView = (ImageView) convertView.findViewById(R.id.iconFriendImageView);
                holder.chatFriendTextView = (TextView) convertView.findViewById(R.id.chatFriendTextView);

                holder.myRelativeLayout = convertView.findViewById(R.id.myRelativeLayout);
                holder.iconMyImageView = (ImageView) convertView.findViewById(R.id.iconMyImageView);
                holder.chatMyTextView = (TextView) convertView.findViewById(R.id.chatMyTextView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Chat chat = mChatList.get(position);
            holder.timeTextView.setText(chat.getTimestamp());

            // A recycled row may still show the other side, so each branch sets the visibility of
            // both layouts, not just the one it uses.
            if (chat.getUserId() == 0) {
                holder.myRelativeLayout.setVisibility(View.VISIBLE);
                holder.friendRelativeLayout.setVisibility(View.GONE);

                // Loads into the "my" icon using the options from BitmapUtils, with the shared
                // listener receiving the load callbacks.
                ImageLoader.getInstance().displayImage(chat.getIconPath(),
                        holder.iconMyImageView,
                        BitmapUtils.getImageOptions(),
                        mAnimateFirstListener);
                holder.chatMyTextView.setText(chat.getContent());
            } else {
                holder.friendRelativeLayout.setVisibility(View.VISIBLE);
                holder.myRelativeLayout.setVisibility(View.GONE);

                ImageLoader.getInstance().displayImage(chat.getIconPath(),
                        holder.iconFriendImageView,
                        BitmapUtils.getImageOptions(),
                        mAnimateFirstListener);
                holder.chatFriendTextView.setText(chat.getContent());
            }

            return convertView;
        }

        private class ViewHolder {
            TextView timeTextView;

            View friendRelativeLayout;
            ImageView iconFriendImageView;
            TextView chatFriendTextView;

            View myRelativeLayout;
            ImageView iconMyImageView;
            TextView chatMyTextView;
        }
    }
}
