/*
 * Renders InformationMessage items as a prompt with a red tail and a write icon that opens
 * CustomerInformationTableActivity. newView inflates rc_informationmessage and stores the text
 * view and icon in a ViewHolder tag. bindView reads that tag back, sets the styled text and
 * attaches the icon's click handler. Clicks on the whole item go separately to the injected
 * InformationClickListener.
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
import com.jd.maikangapp.activity.CustomerInformationTableActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for InformationMessage content, with read state shown and progress and
 * portrait hidden.
 */
@ProviderTag(messageContent = InformationMessage.class,showReadState = true,showProgress = false,showPortrait = false)
public class InformationMessageItemProvider extends IContainerItemProvider.MessageProvider<InformationMessage> {

    private InformationClickListener informationClickListener;
    private String ryid;
    /**
     * Rebuilt on every bindView call, so it holds only the text from the latest bind.
     */
    SpannableString msp = null;

    public InformationMessageItemProvider(InformationClickListener informationClickListener) {
        this.informationClickListener = informationClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_informationmessage, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        viewHolder.iv_write = view.findViewById(R.id.iv_write);
        viewHolder.rc_name = view.findViewById(R.id.rc_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, InformationMessage content, UIMessage message) {
        // The cast assumes v came from newView, which is where the ViewHolder tag is set.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (!TextUtils.isEmpty(content.getSendUserId())) {
            ryid = content.getSendUserId();
        }
        String priceUnit = "请您详细填写客户信息表，以便专家更详细了解您的身体健康状况(仅限五个问题)。";
        msp = new SpannableString(priceUnit);
        // The prompt is 38 chars long, so red runs from 38-9 = 29 up to 38-1 = 37 exclusive. That
        // covers the 8-char parenthesised clause and leaves the final full stop uncoloured;
        // editing the end of the text shifts the coloured range.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#D30202")), priceUnit.length()-9, priceUnit.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.rc_name.setText(msp);

        // The listener is replaced on every bind, so a recycled view's icon opens the message it
        // shows now.
        viewHolder.iv_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),CustomerInformationTableActivity.class);
                // A renamed key changes what the started activity receives under it.
                intent.putExtra("ryid",content.getId());
                intent.putExtra("orderId",content.getExtra());
                v.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public Spannable getContentSummary(InformationMessage contactMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, InformationMessage content, UIMessage message) {

        // With no listener, item clicks do nothing.
        if (informationClickListener != null ){
            informationClickListener.onContactCardClick(view, content);
        }
    }



    private static class ViewHolder {
        LinearLayout mLayout;
        TextView rc_name;
        ImageView iv_write;

    }
}
