/*
 * Reads and writes chat messages and conversations through the app's ContentResolver, using the
 * URIs and column names from LoveContract. Writers turn a Message into ContentValues; readers walk
 * a cursor row by row and turn each row into a Message or Communication with the private
 * converters at the end. Message rows are matched by _id, fromId, communicationId, or ctime, which
 * is stored as text so later status updates can find the inserted row. The status column holds
 * small codes: 1 is written on send success and when marking messages read, and 2 is written after
 * an image upload and queried back as pending.
 */
package com.obvavan.love.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvavan.love.database.LoveContract.CommunicationColumns;
import com.obvavan.love.database.LoveContract.MessageColumns;
import com.obvavan.love.models.love.Communication;
import com.obvavan.love.models.love.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    /**
     * 插入一条Message 成功返回true
     */
    public static boolean addMessage(Context context, Message message) {
        ContentResolver resolver = context.getContentResolver();
        // insert returns the new row's URI, or null when the provider inserted nothing, which is
        // what the boolean reports.
        Uri uri = resolver.insert(MessageColumns.MESSAGE_URI, convertMessageToContentValues(message));
        return uri != null;
    }

    /**
     * 发送消息成功by ctime 更新发送成功状态
     */
    public static int sendMessageSuccessful(Context context, Message message) {
        ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MessageColumns.COLUMN_STATUS, 1);
        // time is set to the ctime value, so after success both columns hold the same value.
        values.put(MessageColumns.COLUMN_TIME, message.getCtime());

        String where = MessageColumns.COLUMN_CTIME + "=?";
        // Appending "" turns ctime into the same text that convertMessageToContentValues stored,
        // so the equality matches; for example, a ctime of 12345 is compared as "12345". Every row
        // with that ctime is updated, and the return value is how many.
        String[] selectionArgs = { message.getCtime()+"" };
        return resolver.update(MessageColumns.MESSAGE_URI, values, where, selectionArgs);
    }

    /**
     * 将fromId 发送过来的消息都设置为已读. 状态为1
     */
    public static int markUserReaded(Context context, long fromId) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MessageColumns.COLUMN_STATUS, 1);
        // Matches every message from that sender in all conversations, including ones already at
        // status 1.
        String where = MessageColumns.COLUMN_FROM_ID + "=?";
        String[] selectionArgs = { fromId +"" };
        return resolver.update(MessageColumns.MESSAGE_URI, values, where, selectionArgs);
    }

    /**
     * 上传图片成功后, 更新图片的状态 状态为2
     */
    public static int uploadMessageImageSuccessful(Context context, String ctime, String url) {
        ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        // findUnsendMessage selects status 2, so a row updated here stays in that list until
        // sendMessageSuccessful sets it to 1. The content column is replaced by the uploaded url.
        values.put(MessageColumns.COLUMN_STATUS, 2);
        values.put(MessageColumns.COLUMN_CONTENT, url);

        String where = MessageColumns.COLUMN_CTIME + "=?";
        String[] selectionArgs = { ctime };
        return resolver.update(MessageColumns.MESSAGE_URI, values, where, selectionArgs);
    }

    /**
     * 删除一条Communication
     */
    public static int deleteCommunication(Context context, long communicationId) {
        ContentResolver resolver = context.getContentResolver();
        // Deletes only the conversation row; message rows carrying this communicationId stay in
        // place.
        String where = CommunicationColumns._ID + "=?";
        String[] selectionArgs = { communicationId + "" };
        return resolver.delete(CommunicationColumns.COMMUNICATION_URI, where, selectionArgs);
    }

    /**
     * 删除一条Message
     */
    public static int deleteMessage(Context context, Message message) {
        ContentResolver resolver = context.getContentResolver();
        String where = MessageColumns._ID + "=?";
        String[] selectionArgs = { message.getId() + "" };
        return resolver.delete(MessageColumns.MESSAGE_URI, where, selectionArgs);
    }

    /**
     * 未发送成功的消息 (状态为2)
     */
    static public List<Message> findUnsendMessage(Context context) {
        List<Message> messages = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        String where = MessageColumns.COLUMN_STATUS + "=?";
        // Rows reach status 2 through uploadMessageImageSuccessful or by being inserted from a
        // Message whose status is 2.
        String[] selectionArgs = { "2" };

        Cursor cursor = resolver.query(MessageColumns.MESSAGE_LIST_URI, null, where, selectionArgs, null);

        // An empty result skips the loop and returns an empty list; otherwise each row is
        // converted in cursor order, since no sort order is passed.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message message = convertCursorToMessage(cursor);
                messages.add(message);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return messages;
    }

    /**
     * 返回ctime 的Message
     */
    static public Message getMessageImageByCtime(Context context, String ctime) {
        Message message = null;
        ContentResolver resolver = context.getContentResolver();
        String where = MessageColumns.COLUMN_CTIME + "=?";
        String[] selectionArgs = { ctime };
        Cursor cursor = resolver.query(MessageColumns.MESSAGE_LIST_URI, null, where, selectionArgs, null);
        // moveToFirst is false on an empty cursor, which leaves null. When several rows share the
        // ctime, only the first is returned.
        if (cursor.moveToFirst()) {
            message = convertCursorToMessage(cursor);
        }
        cursor.close();
        return message;
    }

    /**
     * 查看communication 的全部message
     */
    public static List<Message> findMessageList(Context context, long communicationId) {
        List<Message> messages = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String where = MessageColumns.COLUMN_COMMUNICATION_ID + "=?";
        String[] selectionArgs = { communicationId + "" };
        // With AUTOINCREMENT ids, ascending _id is insertion order, oldest message first.
        String order = MessageColumns._ID + " asc";

        Cursor cursor = resolver.query(MessageColumns.MESSAGE_LIST_URI, null, where, selectionArgs, order);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message message = convertCursorToMessage(cursor);
                messages.add(message);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return messages;
    }

    /**
     * 查找Communication
     */
    public static Communication findCommunication(Context context, int userId2, int userId1, String communicatorName,
                                                  String communicatorAvatar) {
        Communication communication = null;
        ContentResolver resolver = context.getContentResolver();
        String where = MessageColumns.COLUMN_FROM_ID + "=? and " +
                MessageColumns.COLUMN_TO_ID + "=?";
        String[] selectionArgs = { userId2 + "", userId1 + "", communicatorName, communicatorAvatar };

        Cursor cursor = resolver.query(CommunicationColumns.COMMUNICATION_URI, null, where, selectionArgs, null);

        // Only the first matching row is converted; null is returned when no row matches.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            communication = convertCursorToCommunication(cursor);
        }

        cursor.close();
        return communication;
    }

    /**
     * 返回所有的 Communication
     */
    public static List<Communication> findCommunicationList(Context context) {
        List<Communication> communications = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        // No selection and no order, so every conversation row comes back in the order the
        // provider gives.
        Cursor cursor = resolver.query(CommunicationColumns.COMMUNICATION_LIST_URI, null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Communication communication = convertCursorToCommunication(cursor);
                communications.add(communication);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return communications;
    }





    private static ContentValues convertMessageToContentValues(Message message) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.COLUMN_FROM_ID, message.getFromId());
        values.put(MessageColumns.COLUMN_FROM_NAME, message.getFromName());
        values.put(MessageColumns.COLUMN_AVATAR, message.getAvatar());
        values.put(MessageColumns.COLUMN_TO_ID, message.getToId());
        values.put(MessageColumns.COLUMN_TO_NAME, message.getToName());
        values.put(MessageColumns.COLUMN_TYPE, message.getType());
        values.put(MessageColumns.COLUMN_TIME, message.getTime());
        // ctime is stored as text through + "", the same conversion the update selections in this
        // class use to find the row.
        values.put(MessageColumns.COLUMN_CTIME, message.getCtime() + "");
        values.put(MessageColumns.COLUMN_STATUS, message.getStatus());
        values.put(MessageColumns.COLUMN_DATA_ID, message.getDataId());
        values.put(MessageColumns.COLUMN_CONTENT, message.getContent());
        values.put(MessageColumns.COLUMN_LOCAL_IMAGE_PATH, message.getLocalImagePath());
        return values;
    }

    private static Message convertCursorToMessage(Cursor cursor){
        Message message = new Message();
        // Each column is found by name, so table column order does not matter. time is a TEXT
        // column read with getLong, which relies on SQLite converting the stored text to a number.
        message.setId(cursor.getInt(cursor.getColumnIndex(MessageColumns._ID)));
        message.setFromId(cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_FROM_ID)));
        message.setFromName(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_FROM_NAME)));
        message.setToId(cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_TO_ID)));
        message.setType(cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_TYPE)));
        message.setTime(cursor.getLong(cursor.getColumnIndex(MessageColumns.COLUMN_TIME)));
        message.setCtime(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_CTIME)));
        message.setStatus(cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_STATUS)));
        message.setContent(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_CONTENT)));
        message.setToName(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_TO_NAME)));
        message.setAvatar(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_AVATAR)));
        message.setDataId(cursor.getLong(cursor.getColumnIndex(MessageColumns.COLUMN_DATA_ID)));
        message.setLocalImagePath(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_LOCAL_IMAGE_PATH)));

        return message;
    }

    private static Communication convertCursorToCommunication(Cursor cursor) {
        Communication communication = new Communication();
        communication.setId(cursor.getInt(cursor.getColumnIndex(CommunicationColumns._ID)));
        communication.setCommunicatorId(cursor.getLong(cursor.getColumnIndex(CommunicationColumns.COLUMN_COMMUNICATOR_ID)));
        communication.setCommunicatorName(cursor.getString(cursor.getColumnIndex(CommunicationColumns.COLUMN_COMMUNICATOR_NAME)));
        communication.setCommunicatorAvatar(cursor.getString(cursor.getColumnIndex(CommunicationColumns.COLUMN_COMMUNICATOR_AVATAR)));
        communication.setLastMessageContent(cursor.getString(cursor.getColumnIndex(CommunicationColumns.COLUMN_LAST_MESSAGE_CONTENT)));
        // Last message time is stored as TEXT and parsed here. A null leaves the Communication's
        // default time, and non-numeric text makes Long.parseLong throw NumberFormatException out
        // of this method.
        String time = cursor.getString(cursor.getColumnIndex(CommunicationColumns.COLUMN_LAST_MESSAGE_TIME));
        if (time != null) {
            communication.setLastMessageTime(Long.parseLong(time));
        }
        communication.setLastMessageType(cursor.getInt(cursor.getColumnIndex(CommunicationColumns.COLUMN_LAST_MESSAGE_TYPE)));

        // getColumnIndex returns -1 for a column the cursor lacks, and getInt(-1) then throws.
        // Because the communication table has no such column, the count is set only when the
        // provider's cursor adds it.
        try {
            communication.setUnreadMessagesCount(cursor.getInt(cursor.getColumnIndex(CommunicationColumns.COLUMN_UNREAD_MESSAGE_COUNT)));
        } catch (Exception e) {
            // 游标中没有 unreadMessagesCount 字段时忽略
        }
        return  communication;
    }

}
