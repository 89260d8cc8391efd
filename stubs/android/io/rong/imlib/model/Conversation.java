/*
 * Stand-in for the instant-messaging SDK (imlib): the kinds of conversation. A plain stand-in,
 * written from this app's callers.
 */
package io.rong.imlib.model;

/**
 * A conversation; the app uses only its kinds.
 */
public class Conversation {

    private Conversation() {
    }

    /**
     * The kinds of conversation. Their lower-case names are the last path segment of the
     * conversation URI that ChatActivity reads.
     */
    public enum ConversationType {
        PRIVATE,
        GROUP,
        DISCUSSION,
        CHATROOM,
        SYSTEM,
        APP_PUBLIC_SERVICE,
        PUBLIC_SERVICE,
        CUSTOMER_SERVICE
    }
}
