/*
 * Holds the summary of one conversation: the other party's id, name and avatar, the last message's
 * content, time and type, and an unread count. It has no logic beyond getters and setters, so any
 * rule about these values is kept by the code that fills it.
 */
package com.obvavan.love.models.love;

/**
 * A conversation with one communicator; MessageDao maps it to the communication table.
 */
public class Communication {
    /**
     * id belongs to this conversation record and is an int, while communicatorId names the other
     * party and is a long.
     */
    private int id;
    private long communicatorId;
    private String communicatorName;
    private String communicatorAvatar;
    private String lastMessageContent;
    /**
     * The time is a bare long, and no unit or clock is fixed here.
     */
    private long lastMessageTime;
    private int lastMessageType;
    /**
     * The setter takes any int, so keeping the count at zero or above is up to callers.
     */
    private int unreadMessagesCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCommunicatorId() {
        return communicatorId;
    }

    public void setCommunicatorId(long communicatorId) {
        this.communicatorId = communicatorId;
    }

    public String getCommunicatorName() {
        return communicatorName;
    }

    public void setCommunicatorName(String communicatorName) {
        this.communicatorName = communicatorName;
    }

    public String getCommunicatorAvatar() {
        return communicatorAvatar;
    }

    public void setCommunicatorAvatar(String communicatorAvatar) {
        this.communicatorAvatar = communicatorAvatar;
    }

    public String getLastMessageContent() {
        return lastMessageContent;
    }

    public void setLastMessageContent(String lastMessageContent) {
        this.lastMessageContent = lastMessageContent;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public int getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }
}
