/*
 * Stand-in for the instant-messaging SDK (imlib): a chat user's id, name and portrait. A plain
 * stand-in, written from this app's callers.
 */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat user as the chat shows them: id, display name and portrait address.
 */
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
