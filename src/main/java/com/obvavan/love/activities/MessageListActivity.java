/*
 * After the views are bound, finds the conversation between the signed-in user and mUser through
 * MessageDao and fills the list from the messages stored under it. Each row shows its time and one
 * of two bubbles, chosen by whether the sender is the signed-in user. Sending stores a Message
 * through MessageDao and then reloads the whole list from storage.
 */
package com.obvavan.love.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.database.MessageDao;
import com.obvavan.love.models.love.Communication;
import com.obvavan.love.models.love.Message;
import com.obvavan.love.models.love.MessageUser;
import com.obvavan.love.models.love.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conversation with mUser: the stored messages, mine on one side and theirs on the other, and
 * a text box whose send stores a message from the signed-in user.
 */
@EActivity(R.layout.activity_message_list)
public class MessageListActivity extends BackActivity {
    /**
     * Read from the starting intent and in place before initMessageListActivity runs.
     */
    @Extra
    MessageUser mUser;
    @ViewById
    ListView listView;
    @ViewById
    EditText input;

    private Communication mCommunication;
    private final List<Message> mMessages = new ArrayList<>();
    private ArrayAdapter<Message> mAdapter;

    @AfterViews
    void initMessageListActivity() {
        getSupportActionBar().setTitle(mUser.getNick());
        User me = LoveApplication.sUser;
        mCommunication = MessageDao.findCommunication(this, mUser.getAccountId(), me.getAccountId(),
                mUser.getNick(), mUser.getAvatar());
        mAdapter = new ArrayAdapter<Message>(this, R.layout.list_item_chat, mMessages) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    // Rows are recycled, so both layouts' visibility is set on every call;
                    // otherwise a reused view could keep the other side's layout.
                    view = mInflater.inflate(R.layout.list_item_chat, parent, false);
                }
                Message message = getItem(position);
                // A message counts as mine when its sender id equals the signed-in account id.
                // That one flag picks the visible layout, the text view and the avatar below.
                boolean mine = message.getFromId() == LoveApplication.sUser.getAccountId();
                ((TextView) view.findViewById(R.id.timeTextView))
                        .setText(DateFormat.getDateTimeInstance().format(new Date(message.getTime())));
                view.findViewById(R.id.myRelativeLayout).setVisibility(mine ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.friendRelativeLayout).setVisibility(mine ? View.GONE : View.VISIBLE);
                ((TextView) view.findViewById(mine ? R.id.chatMyTextView : R.id.chatFriendTextView))
                        .setText(message.getContent());
                // My messages use the signed-in user's avatar and the others use mUser's, each
                // appended to a fixed upload path.
                iconfromNetwork((ImageView) view.findViewById(mine ? R.id.iconMyImageView : R.id.iconFriendImageView),
                        "http://203.0.113.10/upload/" + (mine ? LoveApplication.sUser.getAvatar() : mUser.getAvatar()));
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        loadMessages();
    }

    private void loadMessages() {
        // The backing list is refilled in place, so mAdapter keeps the same list object it was
        // built with.
        mMessages.clear();
        mMessages.addAll(MessageDao.findMessageList(this, mCommunication.getId()));
        mAdapter.notifyDataSetChanged();
        // Jumps to the last row. For an empty list the position passed is -1.
        listView.setSelection(mMessages.size() - 1);
    }

    @Click
    void send() {
        String content = input.getText().toString();
        // Empty input sends nothing. The text isn't trimmed, so input that is only spaces is still
        // stored.
        if (content.isEmpty()) {
            return;
        }
        User me = LoveApplication.sUser;
        // One timestamp fills both time, as milliseconds, and ctime, as the same number in decimal
        // text, so the two always agree.
        long now = System.currentTimeMillis();
        Message message = new Message();
        message.setFromId(me.getAccountId());
        message.setFromName(me.getNick());
        message.setAvatar(me.getAvatar());
        message.setToId(mUser.getAccountId());
        message.setToName(mUser.getNick());
        message.setTime(now);
        message.setCtime("" + now);
        message.setContent(content);
        // The input is cleared and the list reloaded only when the DAO reports success; on failure
        // the typed text stays for another try.
        if (MessageDao.addMessage(this, message)) {
            input.setText("");
            loadMessages();
        }
    }
}
