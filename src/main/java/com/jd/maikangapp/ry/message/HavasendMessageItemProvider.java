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
 * HavasendMessage rows are centred, with no portrait or progress, but they show read state.
 */
@ProviderTag(messageContent = HavasendMessage.class,showReadState = true,showProgress = false,showPortrait = false,centerInHorizontal = true)
public class HavasendMessageItemProvider extends IContainerItemProvider.MessageProvider<HavasendMessage> {

    private HavasendClickListener havasendClickListener;
    private String ryid;

    public HavasendMessageItemProvider(HavasendClickListener havasendClickListener) {
        this.havasendClickListener = havasendClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent; the holder is stored as the view's tag so bindView can find it
        // again.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_havashend, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mLayout = view.findViewById(R.id.rc_layout);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, HavasendMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // ryid keeps the sender of the last bound message that had one; an empty sender leaves it
        // unchanged.
        if (!TextUtils.isEmpty(content.getSendUserId())) {
            ryid = content.getSendUserId();
        }
    }

    @Override
    public Spannable getContentSummary(HavasendMessage contactMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, HavasendMessage content, UIMessage message) {

        // With no listener set, a tap is ignored.
        if (havasendClickListener != null ){
            havasendClickListener.onContactCardClick(view, content);
        }
    }



    private static class ViewHolder {
        LinearLayout mLayout;
    }
}
