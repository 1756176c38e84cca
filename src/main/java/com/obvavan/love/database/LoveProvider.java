/*
 * Serves a message table and a communication table over LoveDbHelper. Queries return message
 * lists, list conversations newest first, or fetch one conversation by its pair of account ids,
 * creating it on the spot. Inserting a message resolves the conversation from the stored account
 * id and the other party, writes the message under it, and copies the message's content, time and
 * type onto the conversation. Update and delete go straight to the table for the single-item Uris.
 */
package com.obvavan.love.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obvavan.love.database.LoveContract.CommunicationColumns;
import com.obvavan.love.database.LoveContract.MessageColumns;
import com.obvavan.love.utils.SharedPreferencesUtils;

/**
 * The messages and communications of LoveContract over LoveDbHelper. An inserted message is filed
 * under the communication between the signed-in user and the other party, which is created when
 * absent and keeps the last message.
 */
public class LoveProvider extends ContentProvider {
    private static final int MESSAGE = 1;
    private static final int MESSAGE_LIST = 2;
    private static final int COMMUNICATION = 3;
    private static final int COMMUNICATION_LIST = 4;
    /**
     * Each LoveContract path maps to one of the four codes. An unmatched Uri gives NO_MATCH and
     * reaches the default branches, which throw.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(LoveContract.AUTHORITY, MessageColumns.MESSAGE_PATH, MESSAGE);
        MATCHER.addURI(LoveContract.AUTHORITY, MessageColumns.MESSAGE_LIST_PATH, MESSAGE_LIST);
        MATCHER.addURI(LoveContract.AUTHORITY, CommunicationColumns.COMMUNICATION_PATH, COMMUNICATION);
        MATCHER.addURI(LoveContract.AUTHORITY, CommunicationColumns.COMMUNICATION_LIST_PATH, COMMUNICATION_LIST);
    }

    private LoveDbHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = LoveDbHelper.getInstance(getContext());
        return true;
    }

    /**
     * COMMUNICATION_URI is asked with the communicator's id, the user's id, the name and the avatar
     * as arguments, and answers with that communication, created from the name and avatar when absent.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A writable database is opened even for reads, because the COMMUNICATION case may insert
        // a row.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case MESSAGE_LIST:
                return db.query(MessageColumns.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            case COMMUNICATION:
                // selectionArgs needs four entries, and the first two must parse as longs. The
                // communicator comes first here, while findCommunication takes the user first.
                long communicatorId = Long.parseLong(selectionArgs[0]);
                long userId = Long.parseLong(selectionArgs[1]);
                long id = findCommunication(db, userId, communicatorId);
                if (id == -1) {
                    // If that insert fails it returns -1, the lookup below matches no row, and the
                    // cursor is empty.
                    id = createCommunication(db, userId, communicatorId, selectionArgs[2], selectionArgs[3]);
                }
                return db.query(CommunicationColumns.TABLE_NAME, projection, CommunicationColumns._ID + "=?",
                        new String[]{"" + id}, null, null, null);
            case COMMUNICATION_LIST:
                return db.query(CommunicationColumns.TABLE_NAME, projection, selection, selectionArgs, null, null,
                        sortOrder == null ? CommunicationColumns.COLUMN_LAST_MESSAGE_TIME + " desc" : sortOrder);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the single-message Uri accepts inserts.
        if (MATCHER.match(uri) != MESSAGE) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The owner of every conversation is the account id stored in preferences, not a value
        // taken from the message.
        long me = SharedPreferencesUtils.getAccountId(getContext());
        // COMMUNICATION_FROM_ID must be present, and COLUMN_TO_ID too for my own messages: a
        // missing value is a null Long, which throws when unboxed to long.
        long fromId = values.getAsLong(MessageColumns.COLUMN_FROM_ID);
        // For my messages the other party is the recipient, otherwise the sender. For example,
        // with me as 7, sending to 9 and receiving from 9 both file under the pair (7, 9).
        boolean mine = fromId == me;
        long other = mine ? values.getAsLong(MessageColumns.COLUMN_TO_ID) : fromId;
        long communicationId = findCommunication(db, me, other);
        if (communicationId == -1) {
            // A new conversation takes the other party's name. Only an incoming message supplies
            // an avatar, because an outgoing one carries mine.
            communicationId = createCommunication(db, me, other,
                    values.getAsString(mine ? MessageColumns.COLUMN_TO_NAME : MessageColumns.COLUMN_FROM_NAME),
                    mine ? null : values.getAsString(MessageColumns.COLUMN_AVATAR));
        }
        // Works on a copy, so adding the communication id leaves the caller's values unchanged.
        ContentValues message = new ContentValues(values);
        message.put(MessageColumns.COLUMN_COMMUNICATION_ID, communicationId);
        long id = db.insert(MessageColumns.TABLE_NAME, null, message);
        // If the message insert fails, null is returned and the conversation's last-message fields
        // stay as they were; a conversation created just above is kept.
        if (id == -1) {
            return null;
        }
        ContentValues last = new ContentValues();
        last.put(CommunicationColumns.COLUMN_LAST_MESSAGE_CONTENT, values.getAsString(MessageColumns.COLUMN_CONTENT));
        last.put(CommunicationColumns.COLUMN_LAST_MESSAGE_TIME, values.getAsString(MessageColumns.COLUMN_TIME));
        last.put(CommunicationColumns.COLUMN_LAST_MESSAGE_TYPE, values.getAsInteger(MessageColumns.COLUMN_TYPE));
        // Keeps the conversation list's preview and sort key in step with the last message
        // inserted.
        db.update(CommunicationColumns.TABLE_NAME, last, CommunicationColumns._ID + "=?",
                new String[]{"" + communicationId});
        return Uri.withAppendedPath(MessageColumns.MESSAGE_URI, "" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // table accepts only the MESSAGE and COMMUNICATION Uris, so the list Uris throw here and
        // in delete.
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MESSAGE:
                return MessageColumns.TABLE_NAME;
            case COMMUNICATION:
                return CommunicationColumns.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * Returns the row id for this (user, communicator) pair, or -1 when there is none. The finally
     * block closes the cursor even if reading it throws.
     */
    private static long findCommunication(SQLiteDatabase db, long userId, long communicatorId) {
        Cursor cursor = db.query(CommunicationColumns.TABLE_NAME, new String[]{CommunicationColumns._ID},
                CommunicationColumns.COLUMN_USER_ID + "=? and " + CommunicationColumns.COLUMN_COMMUNICATOR_ID + "=?",
                new String[]{"" + userId, "" + communicatorId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static long createCommunication(SQLiteDatabase db, long userId, long communicatorId, String name,
                                            String avatar) {
        ContentValues values = new ContentValues();
        values.put(CommunicationColumns.COLUMN_USER_ID, userId);
        values.put(CommunicationColumns.COLUMN_COMMUNICATOR_ID, communicatorId);
        values.put(CommunicationColumns.COLUMN_COMMUNICATOR_NAME, name);
        values.put(CommunicationColumns.COLUMN_COMMUNICATOR_AVATAR, avatar);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert(CommunicationColumns.TABLE_NAME, null, values);
    }
}
