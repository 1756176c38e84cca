/*
 * Holds one stored message: sender and receiver ids and names, an avatar, a numeric type and
 * status, the content, a data id and a local image path. The time is kept twice, as a long and as
 * text. It only stores and returns values and checks none of them.
 */
package com.obvavan.love.models.love;

/**
 * A stored chat message; MessageDao maps it to the message table.
 */
public class Message {
    private int id;
    private int fromId;
    private String fromName;
    private int toId;
    private String toName;
    private String avatar;
    private int type;
    /**
     * time and ctime are set on their own, and nothing here keeps them in step, so a writer that
     * changes one must change the other.
     */
    private long time;
    private String ctime;
    private int status;
    private String content;
    /**
     * dataId is a long, while fromId and toId are ints.
     */
    private long dataId;
    /**
     * localImagePath is kept apart from content, so one message can carry both.
     */
    private String localImagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
