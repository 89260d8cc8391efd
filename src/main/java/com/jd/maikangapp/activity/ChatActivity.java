/*
 * Hosts a RongIM conversation screen whose type and target come from the intent's data URI, and
 * adjusts the title bar to match. A private chat refreshes the peer's cached name and avatar and
 * sets type to '1'. On every resume it then asks get_SFxu whether to show the rc_extension area,
 * and its right button opens CommentActivity. A group chat's right button sends getJUDGEL and
 * opens MemberActivity only on code 200; a result code of 6 from there removes the group
 * conversation and closes this screen. Every request builds a new item1 that shares the json field
 * and runs on AbTaskQueue.
 */
package com.jd.maikangapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.uitl.AbAppUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_layout, back_right;
    private TextView title_name;
    private ImageView top_right;
    /**
     * Rebuilt by getRefreshData, loaddata and judgeq just before each execute, so it holds the
     * latest request.
     */
    AbTaskItem item1;
    /**
     * Reply slot shared by all three requests; each update() parses whatever value get() last
     * stored.
     */
    private String json;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String ryid, ryname;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * '1' marks a private chat. Only setActionBarTitle sets it, and onClick and onResume read it.
     */
    private String type = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_chat);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        back_right = (RelativeLayout) findViewById(R.id.back_right);
        top_right = (ImageView) findViewById(R.id.top_right);
        top_right.setImageResource(R.drawable.icon_grouppeople);
        // Details come from the data URI; for example .../conversation/private?targetId=u1&title=T
        // gives title T, target u1 and type PRIVATE.
        ryname = getIntent().getData().getQueryParameter("title");
        title_name.setText(ryname);
        ryid = getIntent().getData().getQueryParameter("targetId");
        initEvents();
        // The last path segment is upper-cased with Locale.US so that 'group' matches GROUP;
        // valueOf throws IllegalArgumentException for a segment that names no type.
        mConversationType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = getIntent().getData().getQueryParameter("targetId");
        // Runs during onCreate, so for a private chat type is already '1' when the first onResume
        // checks it.
        setActionBarTitle(mConversationType, mTargetId);
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        back_right.setOnClickListener(this);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.back_right:
                // type is '1' only for private chats; every other type goes through judge().
                if (type.equals("1")) {
                    // A private chat's right button comments on the doctor it talks to.
                    Intent intent = new Intent(ChatActivity.this, CommentActivity.class);
                    intent.putExtra("ryid", mTargetId);
                    startActivity(intent);
                } else {
                    judge();
                }
                break;
        }
    }

    /**
     * Private chats refresh the peer's profile, set type to "1" and show the comment button.
     * Group chats show the member button. A null type and all other types change nothing.
     */
    private void setActionBarTitle(Conversation.ConversationType mConversationType, String targetId) {
        if (mConversationType == null) {
            return;
        }
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            loagrData();//刷新对方的用户信息
            type = "1";
            top_right.setImageResource(R.drawable.icon_comment);
            back_right.setVisibility(View.VISIBLE);
        } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            back_right.setVisibility(View.VISIBLE);
        } else if (mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {

        } else if (mConversationType.equals(Conversation.ConversationType.CHATROOM)) {

        } else if (mConversationType.equals(Conversation.ConversationType.SYSTEM)) {

        } else if (mConversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {

        } else if (mConversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {

        } else if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {

        }

    }

    private void loagrData() {
        if (AbAppUtil.isNetworkAvailable(ChatActivity.this)) {
            getRefreshData();
            // getRefreshData has just replaced item1, so the queue runs the profile request.
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    private void getRefreshData() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                json = MaikangApplication.cRequest.get_RYETIAL(mTargetId);
            }

            @Override
            public void update() {
                try {
                    // Only a '200' code updates the cache. data is a nested JSON string holding
                    // userName and userImg, and malformed JSON is only logged.
                    if (new JSONObject(json).optString("code").equals("200")) {
                        String data = new JSONObject(json).optString("data");
                        String name = new JSONObject(data).optString("userName");
                        String img = new JSONObject(data).optString("userImg");
                        // The avatar URI is the server base plus userImg with backslashes turned
                        // into '//'; the cache entry is keyed by mTargetId.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(mTargetId, name, Uri.parse("http://203.0.113.10:4001/show/" + img.replace("\\", "//"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private void load() {
        if (AbAppUtil.isNetworkAvailable(ChatActivity.this)) {
            loaddata();
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    private void loaddata() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                json = MaikangApplication.cRequest.get_SFxu(MaikangApplication.preferences.getString("token"), mTargetId);
            }

            @Override
            public void update() {
                try {
                    if (new JSONObject(json).optString("code").equals("200")) {
                        // Any data value other than '1' hides the extension bar; a reply without
                        // code '200' leaves it as it was.
                        if (new JSONObject(json).optString("data").equals("1")) {
                            findViewById(R.id.rc_extension).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.rc_extension).setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    //获取群信息
    private void judge() {
        if (AbAppUtil.isNetworkAvailable(ChatActivity.this)) {
            judgeq();
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    private void judgeq() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                // Sends the saved token and group id. On code 200, update() opens the member list
                // for a result; otherwise it toasts the server's message.
                json = MaikangApplication.cRequest.getJUDGEL(MaikangApplication.preferences.getString("token"), mTargetId);
            }

            @Override
            public void update() {
                try {
                    if (new JSONObject(json).optString("code").equals("200")) {
                        Intent intent = new Intent(ChatActivity.this, MemberActivity.class);
                        intent.putExtra("groupId", mTargetId);
                        // Request code 1 is passed, but onActivityResult decides by result code
                        // alone.
                        startActivityForResult(intent, 1);
                    } else {
                        String message = new JSONObject(json).optString("message");
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("亲，没有数据哦");
                }

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 6 removes the group conversation from RongIM and closes the chat. The
        // callbacks ignore the outcome, so finish() does not wait for it.
        if (resultCode == 6) {
            io.rong.imkit.RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, mTargetId,
                    new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Runs on each return to the screen, including the first after onCreate, so for private
        // chats the extension bar follows the latest server answer.
        if(type.equals("1")){
            load();
        }
        super.onResume();
    }
}
