/*
 * Shows WritesingleMessage items as a red-tailed prompt with a write icon that opens
 * InquirysheetActivity. newView inflates rc_writesinglemessage and stores the text view and icon
 * in a ViewHolder tag. bindView reads that tag back to set the text and attach the icon's handler.
 * Clicks on the whole item reach the injected WritesingleClickListener.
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
import com.jd.maikangapp.activity.InquirysheetActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 问诊单消息 Item 展示
 */
@ProviderTag(messageContent = WritesingleMessage.class,showReadState = true,showProgress = false,showPortrait = false)
public class WritesingleMessageItemProvider extends IContainerItemProvider.MessageProvider<WritesingleMessage> {

    private WritesingleClickListener writesingleClickListener;
    /**
     * Keeps the last non-empty sender id; a blank id leaves it unchanged.
     */
    private String ryid;
    /**
     * Overwritten on each bindView call.
     */
    SpannableString msp = null;

    public WritesingleMessageItemProvider(WritesingleClickListener writesingleClickListener) {
        this.writesingleClickListener = writesingleClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_writesinglemessage, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        viewHolder.iv_write = view.findViewById(R.id.iv_write);
        viewHolder.rc_name = view.findViewById(R.id.rc_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, WritesingleMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (!TextUtils.isEmpty(content.getSendUserId())) {
            ryid = content.getSendUserId();
        }
        String priceUnit = "您已购买了咨询服务，请您详细填写客户信息表，以便专家更详细了解您的身体健康状况(仅限5个问题)。";
        msp = new SpannableString(priceUnit);
        // The prompt is 48 chars, so red covers 48-9 = 39 to 48-1 = 47 exclusive. That is the
        // 8-char clause "(仅限5个问题)", with the final full stop uncoloured; changing the tail of the
        // text moves the coloured range.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#D30202")), priceUnit.length()-9, priceUnit.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.rc_name.setText(msp);

        // Set again on every bind so a recycled view's icon carries the current message.
        viewHolder.iv_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),InquirysheetActivity.class);
                intent.putExtra("ryid",content.getId());
                // The sender id is passed as given, even when blank, whereas the ryid field only
                // takes non-empty ids.
                intent.putExtra("doctorId",content.getSendUserId());
                v.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public Spannable getContentSummary(WritesingleMessage contactMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, WritesingleMessage content, UIMessage message) {

        // If no listener was supplied, item clicks are ignored.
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
