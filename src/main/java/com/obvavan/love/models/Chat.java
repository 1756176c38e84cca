/*
 * A plain data holder for one message of a sample chat: a sender id, a timestamp, an icon path and
 * the text. It has no logic, and every value is set and read through its paired getter and setter.
 */
package com.obvavan.love.models;

/**
 * One message of ChatActivity's sample chat; userId 0 is the current user.
 */
public class Chat {
    private int userId;
    /**
     * The timestamp is held as text, so nothing here parses or orders it.
     */
    private String timestamp;
    private String iconPath;
    private String content;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
