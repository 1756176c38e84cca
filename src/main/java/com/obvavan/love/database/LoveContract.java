/*
 * Defines the shared names for the app's messaging store: one content authority, plus, for each of
 * two tables, its table name, content URI paths and column names. LoveDbHelper builds its CREATE
 * TABLE statements from these constants. MessageDao builds its resolver URIs, selections and
 * cursor lookups from them, so renaming a constant changes every side together.
 */
package com.obvavan.love.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class LoveContract {
    /**
     * ContentResolver calls on any URI below go to whichever provider registers this authority
     * string.
     */
    public static final String AUTHORITY = "com.obvavan.love.provider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * BaseColumns contributes _ID ("_id"), which LoveDbHelper makes the autoincrement primary key.
     */
    public static final class MessageColumns implements BaseColumns {
        public static final String MESSAGE_PATH = "message";
        /**
         * MessageDao queries through this list URI but inserts, updates and deletes through
         * MESSAGE_URI.
         */
        public static final String MESSAGE_LIST_PATH = "message/list";
        /**
         * Same string as MESSAGE_PATH, but only TABLE_NAME goes into the CREATE TABLE.
         */
        public static final String TABLE_NAME = "message";

        public static final Uri MESSAGE_URI = Uri.withAppendedPath(AUTHORITY_URI, MESSAGE_PATH);
        public static final Uri MESSAGE_LIST_URI = Uri.withAppendedPath(AUTHORITY_URI, MESSAGE_LIST_PATH);

        public static final String COLUMN_FROM_ID             = "fromId";
        public static final String COLUMN_FROM_NAME           = "fromName";
        public static final String COLUMN_TO_ID               = "toId";
        public static final String COLUMN_TO_NAME             = "toName";
        public static final String COLUMN_AVATAR              = "avatar";
        public static final String COLUMN_TYPE                = "type";
        public static final String COLUMN_TIME                = "time";
        public static final String COLUMN_CTIME               = "ctime";
        public static final String COLUMN_STATUS              = "status";
        public static final String COLUMN_CONTENT             = "content";
        public static final String COLUMN_DATA_ID             = "dataId";
        public static final String COLUMN_COMMUNICATION_ID    = "communicationId";
        /**
         * Snake-case, unlike the other columns; this exact string is the SQL column name, so
         * selections must use it as written.
         */
        public static final String COLUMN_LOCAL_IMAGE_PATH    = "local_image_path";
    }

    public static final class CommunicationColumns implements BaseColumns {
        public static final String COMMUNICATION_PATH = "communication";
        public static final String COMMUNICATION_LIST_PATH = "communication/list";
        public static final String TABLE_NAME = "communication";

        public static final Uri COMMUNICATION_URI = Uri.withAppendedPath(AUTHORITY_URI, COMMUNICATION_PATH);
        public static final Uri COMMUNICATION_LIST_URI = Uri.withAppendedPath(AUTHORITY_URI, COMMUNICATION_LIST_PATH);

        public static final String COLUMN_USER_ID               = "userId";
        public static final String COLUMN_COMMUNICATOR_ID       = "communicatorId";
        public static final String COLUMN_COMMUNICATOR_NAME     = "communicatorName";
        public static final String COLUMN_COMMUNICATOR_AVATAR   = "communicatorAvatar";
        public static final String COLUMN_LAST_MESSAGE_CONTENT  = "lastMessageContent";
        public static final String COLUMN_LAST_MESSAGE_TIME     = "lastMessageTime";
        public static final String COLUMN_LAST_MESSAGE_TYPE     = "lastMessageType";
        /**
         * Not a column in the communication CREATE TABLE; MessageDao reads it only when a query's
         * cursor includes it.
         */
        public static final String COLUMN_UNREAD_MESSAGE_COUNT  = "unreadMessagesCount";
    }
}
