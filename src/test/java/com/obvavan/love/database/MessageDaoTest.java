/*
 * Tests MessageDao against its content provider tables, and MessageListActivity on top of it.
 * Before each test, both tables are emptied and account 1 is signed in. The message helper inserts
 * rows whose other party and time the tests pick. The tests check how messages are grouped into
 * one communication per other party. They also check status updates looked up by ctime, deletes,
 * and that the conversation screen reads stored messages and stores a sent one.
 */
package com.obvavan.love.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.activities.MessageListActivity;
import com.obvavan.love.activities.MessageListActivity_;
import com.obvavan.love.models.love.Communication;
import com.obvavan.love.models.love.Message;
import com.obvavan.love.models.love.MessageUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {
    /**
     * The application context used for every content resolver and DAO call.
     */
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        TestServer.signIn(1, 1);
        // LoveDbHelper keeps one database for the whole process, so each test starts by emptying it.
        context.getContentResolver().delete(LoveContract.MessageColumns.MESSAGE_URI, null, null);
        context.getContentResolver().delete(LoveContract.CommunicationColumns.COMMUNICATION_URI, null, null);
    }

    /**
     * Builds and stores one message. Names are n plus the id, the avatar is the sender id plus
     * .png, and the numeric time is parsed from ctime, so ctime must hold digits. It asserts the
     * insert worked, so a failed insert stops the test here.
     */
    private Message message(int from, int to, String ctime, int status, String content) {
        Message message = new Message();
        message.setFromId(from);
        message.setFromName("n" + from);
        message.setToId(to);
        message.setToName("n" + to);
        message.setAvatar(from + ".png");
        message.setTime(Long.parseLong(ctime));
        message.setCtime(ctime);
        message.setStatus(status);
        message.setContent(content);
        assertTrue(MessageDao.addMessage(context, message));
        return message;
    }

    @Test
    public void messagesAreFiledUnderTheirCommunication() {
        // Signed in as 1: the messages 1 to 2 and 2 to 1 share the communication with 2, while 3
        // to 1 starts one with 3.
        message(1, 2, "100", 0, "hi");
        message(2, 1, "200", 0, "hello");
        message(3, 1, "300", 2, "photo");
        // The other party is 2 and the own account is 1.
        Communication withTwo = MessageDao.findCommunication(context, 2, 1, "n2", "2.png");
        List<Message> messages = MessageDao.findMessageList(context, withTwo.getId());
        assertEquals(2, messages.size());
        // The messages come out oldest first, so "hi" at 100 comes before "hello" at 200.
        assertEquals("hi", messages.get(0).getContent());
        assertEquals(2, messages.get(1).getFromId());
        assertEquals("hello", withTwo.getLastMessageContent());
        // The communication holds the latest message's content and time, 200.
        assertEquals(200, withTwo.getLastMessageTime());

        List<Communication> communications = MessageDao.findCommunicationList(context);
        assertEquals(2, communications.size());
        // The communication with 3, last at 300, is listed before the one with 2, last at 200.
        assertEquals(3, communications.get(0).getCommunicatorId());
        assertEquals("n3", communications.get(0).getCommunicatorName());

        // A communication asked for with nobody's messages is created from the name and avatar.
        Communication created = MessageDao.findCommunication(context, 7, 1, "n7", "7.png");
        assertEquals("7.png", created.getCommunicatorAvatar());
        assertEquals(0, MessageDao.findMessageList(context, created.getId()).size());
        // A second lookup returns the same row and ignores the new name and avatar.
        assertEquals(created.getId(), MessageDao.findCommunication(context, 7, 1, "x", "x").getId());

        // The delete returns the number of rows removed; afterwards only the two communications
        // that have messages remain.
        assertEquals(1, MessageDao.deleteCommunication(context, created.getId()));
        assertEquals(2, MessageDao.findCommunicationList(context).size());
    }

    @Test
    public void statusUpdatesAndDeletes() {
        message(1, 2, "100", 0, "hi");
        message(2, 1, "200", 0, "hello");
        message(1, 2, "300", 0, "local.png");

        // Replaces the content of the message with ctime 300 with the uploaded URL and returns one
        // changed row.
        assertEquals(1, MessageDao.uploadMessageImageSuccessful(context, "300", "http://203.0.113.1/upload/x.png"));
        // Of the three rows stored with status 0, only the ctime 300 one is returned as unsent.
        List<Message> unsent = MessageDao.findUnsendMessage(context);
        assertEquals(1, unsent.size());
        assertEquals("http://203.0.113.1/upload/x.png", unsent.get(0).getContent());

        Message byCtime = MessageDao.getMessageImageByCtime(context, "100");
        assertEquals("hi", byCtime.getContent());
        // An unknown ctime gives null, not an empty message.
        assertNull(MessageDao.getMessageImageByCtime(context, "999"));
        // Marking the message sent sets its status to 1, as the reload by ctime shows.
        assertEquals(1, MessageDao.sendMessageSuccessful(context, byCtime));
        assertEquals(1, MessageDao.getMessageImageByCtime(context, "100").getStatus());

        // Marks the one message from account 2 as read, which also sets its status to 1.
        assertEquals(1, MessageDao.markUserReaded(context, 2));
        assertEquals(1, MessageDao.getMessageImageByCtime(context, "200").getStatus());

        // Deleting by the message object removes the row found by ctime 100.
        assertEquals(1, MessageDao.deleteMessage(context, byCtime));
        assertNull(MessageDao.getMessageImageByCtime(context, "100"));
    }

    @Test
    public void conversationShowsStoredMessagesAndStoresASentOne() {
        message(2, 1, "200", 0, "hello");
        MessageUser two = new MessageUser();
        two.setAccountId(2);
        two.setNick("n2");
        // The other party is passed as the serializable mUser extra; the screen lists the stored
        // messages with account 2.
        Intent intent = new Intent(context, MessageListActivity_.class).putExtra("mUser", two);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity_.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("hello", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.chatFriendTextView)).getText().toString());

        ((TextView) activity.findViewById(R.id.input)).setText("你好");
        // Sending stores the message and appends it at once, so no waitFor is needed. The new row
        // uses the own-message text view.
        activity.findViewById(R.id.send).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("你好", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.chatMyTextView)).getText().toString());
        // A null avatar is passed because the communication with 2 already exists, and the lookup
        // returns that stored row.
        Communication communication = MessageDao.findCommunication(context, 2, 1, "n2", null);
        assertEquals("你好", MessageDao.findMessageList(context, communication.getId()).get(1).getContent());
    }
}
