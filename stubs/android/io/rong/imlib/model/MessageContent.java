/*
 * Stand-in for the instant-messaging SDK (imlib): the content of a message. A plain stand-in,
 * written from this app's callers (the message classes in com.jd.maikangapp.ry.message).
 */
package io.rong.imlib.model;

/**
 * What a message carries. A content travels as the bytes of encode() (the app's contents write
 * JSON); the receiving side rebuilds it through the content class's constructor from byte[].
 * The sender's user info is attached by the service when the app asks for it
 * (RongIM.setMessageAttachedUserInfo).
 */
public abstract class MessageContent {
    private UserInfo userInfo;

    /** The content as it travels. */
    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
