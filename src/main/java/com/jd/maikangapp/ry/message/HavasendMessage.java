package com.jd.maikangapp.ry.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 问诊单已发送消息: sent to the doctor when the inquiry sheet is submitted. sendUserId is the
 * sender's chat id and extra the new order id (obtain's first and second arguments).
 * It travels as the JSON object {"sendUserId", "extra"}; a missing key reads as null.
 */
public class HavasendMessage extends MessageContent {
    private String sendUserId;
    private String extra;

    private HavasendMessage() {
    }

    /** Rebuilds the message from the bytes of encode(). */
    public HavasendMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            sendUserId = json.optString("sendUserId", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            Log.e("HavasendMessage", "cannot read: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    public static HavasendMessage obtain(String sendUserId, String extra) {
        HavasendMessage message = new HavasendMessage();
        message.sendUserId = sendUserId;
        message.extra = extra;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("sendUserId", sendUserId);
            json.put("extra", extra);
        } catch (JSONException e) {
            Log.e("HavasendMessage", "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getSendUserId() {
        return sendUserId;
    }
}
