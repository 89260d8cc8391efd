/*
 * Renders SendinformationMessage items from the rc_sendinformation layout and passes item clicks
 * to an injected SendinformationClickListener. newView inflates the layout and keeps a ViewHolder
 * in the view's tag. bindView reads that tag back and records the sender id. onItemClick hands the
 * view and message to the listener.
 */
package com.jd.maikangapp.ry.message;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.maikangapp.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for SendinformationMessage content, showing read state, hiding progress
 * and portrait, and centering the item horizontally.
 */
@ProviderTag(messageContent = SendinformationMessage.class,showReadState = true,showProgress = false,showPortrait = false,centerInHorizontal = true)
public class SendinformationMessageItemProvider extends IContainerItemProvider.MessageProvider<SendinformationMessage> {

    private SendinformationClickListener havasendClickListener;
    /**
     * Last non-empty sender id seen by bindView; a blank id leaves the earlier value in place.
     */
    private String ryid;

    public SendinformationMessageItemProvider(SendinformationClickListener havasendClickListener) {
        this.havasendClickListener = havasendClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_sendinformation, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, SendinformationMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (!TextUtils.isEmpty(content.getSendUserId())) {
            ryid = content.getSendUserId();
        }
    }

    /**
     * Supplies no summary text for this message type and returns null.
     */
    @Override
    public Spannable getContentSummary(SendinformationMessage contactMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, SendinformationMessage content, UIMessage message) {

        // A null listener turns item clicks into no-ops.
        if (havasendClickListener != null ){
            havasendClickListener.onContactCardClick(view, content);
        }
    }



    /**
     * Filled once in newView and read back in bindView through the view tag.
     */
    private static class ViewHolder {
        LinearLayout mLayout;
    }
}
