/*
 * Stand-in for the instant-messaging SDK (imlib): the messaging service's client. A plain
 * stand-in, written from this app's callers: no network, the service lives in memory in this
 * process.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The messaging service as one in-memory store. A connection names the current user: the token
 * is the user's id (a non-empty token connects, an empty one is refused). Sent messages are kept
 * per conversation; a private conversation is the pair of its two users, so what one user sends
 * to another shows in the other's conversation with the first. A content travels as its
 * encode() bytes and is kept as rebuilt from them by its class's byte[] constructor, so only
 * registered content types can be sent.
 */
public class RongIMClient {
    private static RongIMClient instance = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>();
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private String currentUserId;

    private RongIMClient() {
    }

    /** Starts the service for this application: no user, no conversations, no types yet. */
    public static void init(Context context) {
        instance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Connects the user the token names, reporting on the main thread: onSuccess with the user
     * id for a non-empty token, onTokenIncorrect for an empty one.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    instance.currentUserId = token;
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** Ends the connection; the conversations stay. */
    public void logout() {
        currentUserId = null;
    }

    /** The connected user's id, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    /**
     * Sends a message as the current user: onAttached when it joins its conversation, then
     * onSuccess; onError if its content type was never registered. The push texts are not used.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(currentUserId);
        MessageContent content = message.getContent();
        if (content == null || !messageTypes.contains(content.getClass())) {
            if (callback != null) {
                callback.onError(message, ErrorCode.UNREGISTERED_MESSAGE_TYPE);
            }
            return;
        }
        MessageContent received;
        try {
            received = content.getClass().getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(content.getClass() + " has no public constructor from byte[]", e);
        }
        received.setUserInfo(content.getUserInfo());
        Message kept = Message.obtain(message.getTargetId(), message.getConversationType(), received);
        kept.setSenderUserId(currentUserId);
        if (callback != null) {
            callback.onAttached(message);
        }
        String key = key(message.getConversationType(), currentUserId, message.getTargetId());
        List<Message> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(key, list);
        }
        list.add(kept);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** The current user's messages in a conversation, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = conversations.get(key(type, currentUserId, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Drops a conversation and its messages; reports whether there was one. */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        boolean removed = conversations.remove(key(type, currentUserId, targetId)) != null;
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    private static String key(Conversation.ConversationType type, String userId, String targetId) {
        if (type == Conversation.ConversationType.PRIVATE) {
            String a = userId == null ? "" : userId;
            String b = targetId == null ? "" : targetId;
            return a.compareTo(b) <= 0 ? type + ":" + a + "|" + b : type + ":" + b + "|" + a;
        }
        return type + ":" + targetId;
    }

    /** Why the service refused something. */
    public enum ErrorCode {
        /** The message's content type was not registered with RongIM.registerMessageType. */
        UNREGISTERED_MESSAGE_TYPE
    }

    /** The answer to a request: onSuccess with its result, or onError. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The answer to connect: onSuccess with the user id, onTokenIncorrect, or onError. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }
}
