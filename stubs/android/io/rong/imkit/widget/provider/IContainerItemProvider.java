/*
 * Stand-in for the instant-messaging SDK (imkit): the item providers that draw rows of the
 * conversation list. A plain stand-in, written from this app's providers.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Draws rows of the conversation list.
 */
public interface IContainerItemProvider {

    /** Makes a new row view. */
    View newView(Context context, ViewGroup group);

    /**
     * Draws the messages of one content type (named by the provider's ProviderTag): bindView fills
     * a row, onItemClick answers a tap on it, getContentSummary is the one-line summary.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }
}
