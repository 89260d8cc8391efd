/*
 * Renders ViewplanMessage items as a notice with a red note and a write icon that opens
 * ViewplanActivity. newView inflates rc_viewplan and caches the text view and icon in a ViewHolder
 * tag. bindView uses that tag to set the styled notice and wire the icon. Clicks on the whole item
 * are forwarded to the injected ViewplanClickListener.
 */
package com.jd.maikangapp.ry.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.ViewplanActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for ViewplanMessage content, with read state shown and progress and
 * portrait hidden.
 */
@ProviderTag(messageContent = ViewplanMessage.class,showReadState = true,showProgress = false,showPortrait = false)
public class ViewplanMessageItemProvider extends IContainerItemProvider.MessageProvider<ViewplanMessage> {

    private ViewplanClickListener writesingleClickListener;
    private String ryid;
    /**
     * Replaced on each bind; only the latest notice stays here.
     */
    SpannableString msp = null;

    public ViewplanMessageItemProvider(ViewplanClickListener writesingleClickListener) {
        this.writesingleClickListener = writesingleClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_viewplan, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        viewHolder.iv_write = view.findViewById(R.id.iv_write);
        viewHolder.rc_name = view.findViewById(R.id.rc_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ViewplanMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (!TextUtils.isEmpty(content.getSendUserId())) {
            ryid = content.getSendUserId();
        }
        String priceUnit = "请仔细查看康复理疗方案，决定是否预约专家上门服务（此方案专家具有知识产权保护，请勿泄漏！）。";
        msp = new SpannableString(priceUnit);
        // The notice is 46 chars, so red spans 46-22 = 24 to 46-1 = 45 exclusive. That is the
        // whole 21-char full-width parenthesised note, with the closing full stop left plain; any
        // text edit must keep these offsets in step.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#D30202")), priceUnit.length()-22, priceUnit.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.rc_name.setText(msp);

        // Reattached on every bind, so reused views open the plan for the message they now
        // display.
        viewHolder.iv_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),ViewplanActivity.class);
                // The doctor id comes from the UIMessage sender rather than the content, and the
                // plan id comes from the content's extra.
                intent.putExtra("doctor_ryid",message.getSenderUserId());
                intent.putExtra("id",content.getExtra());
                v.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public Spannable getContentSummary(ViewplanMessage contactMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ViewplanMessage content, UIMessage message) {

        // Nothing happens on item click when no listener was given.
        if (writesingleClickListener != null ){
            writesingleClickListener.onContactCardClick(view, content);
        }
    }



    private static class ViewHolder {
        LinearLayout mLayout;
        TextView rc_name;
        ImageView iv_write;

    }
}
