/*
 * Stand-in for the instant-messaging SDK (imlib): the callbacks of a sent message. A plain
 * stand-in, written from this app's callers.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Callbacks the service reports through.
 */
public interface IRongCallback {

    /**
     * How a sent message fares: onAttached when it is taken into its conversation, then
     * onSuccess once sent, or onError.
     */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
