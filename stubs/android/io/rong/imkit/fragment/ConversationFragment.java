/*
 * Stand-in for the instant-messaging SDK (imkit): the conversation screen's message list. A plain
 * stand-in, written for this app's ChatActivity and its message item providers.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Lists the messages of the conversation its activity was opened for (the activity's intent data:
 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..), oldest first, each drawn by the
 * item provider registered for its content type (newView, bindView) and answering a tap through
 * it (onItemClick). Messages whose type has no provider are not shown. The list is read again on
 * every resume.
 */
public class ConversationFragment extends Fragment {
    private final List<UIMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            targetId = uri.getQueryParameter("targetId");
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage message = messages.get(position);
                provider(message).onItemClick(view, position, message.getContent(), message);
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        messages.clear();
        if (conversationType != null) {
            for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
                UIMessage uiMessage = UIMessage.obtain(message);
                if (provider(uiMessage) != null) {
                    messages.add(uiMessage);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private IContainerItemProvider.MessageProvider provider(UIMessage message) {
        return RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            UIMessage message = messages.get(position);
            IContainerItemProvider.MessageProvider provider = provider(message);
            // Rows of different providers differ, so each row is made anew rather than recycled.
            View view = provider.newView(parent.getContext(), parent);
            provider.bindView(view, position, message.getContent(), message);
            return view;
        }
    }
}
