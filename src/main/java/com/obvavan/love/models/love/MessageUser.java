/*
 * Carries the few facts a conversation needs about the other party. Being Serializable lets it,
 * and each subclass, travel inside an Intent extra.
 */
package com.obvavan.love.models.love;

import java.io.Serializable;

/**
 * The other party of a conversation, passed as "mUser" to MessageListActivity_.
 */
public class MessageUser implements Serializable {
    /**
     * An int id, the same type as Message's fromId and toId.
     */
    private int accountId;
    private String nick;
    private String avatar;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
