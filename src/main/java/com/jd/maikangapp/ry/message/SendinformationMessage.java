package com.jd.maikangapp.ry.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 客户信息表已发送消息: the notice of a sent customer information table, received in the chat.
 * It travels as the JSON object {"sendUserId"}; a missing key reads as null.
 */
public class SendinformationMessage extends MessageContent {
    private String sendUserId;

    /** Rebuilds the message from the bytes of encode(). */
    public SendinformationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            sendUserId = json.optString("sendUserId", null);
        } catch (JSONException e) {
            Log.e("SendinformationMessage", "cannot read: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("sendUserId", sendUserId);
        } catch (JSONException e) {
            Log.e("SendinformationMessage", "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getSendUserId() {
        return sendUserId;
    }
}
