package com.jd.maikangapp.ry.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 客户信息表消息: sent to the doctor when a door-service consultation is paid; its card opens
 * the customer information table. id is the doctor's chat id and extra the order id (obtain's
 * first and second arguments); sendUserId is set only when the bytes received carry one.
 * It travels as the JSON object {"id", "extra", "sendUserId"}; a missing key reads as null.
 */
public class InformationMessage extends MessageContent {
    private String id;
    private String extra;
    private String sendUserId;

    private InformationMessage() {
    }

    /** Rebuilds the message from the bytes of encode(). */
    public InformationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            id = json.optString("id", null);
            extra = json.optString("extra", null);
            sendUserId = json.optString("sendUserId", null);
        } catch (JSONException e) {
            Log.e("InformationMessage", "cannot read: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    public static InformationMessage obtain(String id, String extra) {
        InformationMessage message = new InformationMessage();
        message.id = id;
        message.extra = extra;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("extra", extra);
            json.put("sendUserId", sendUserId);
        } catch (JSONException e) {
            Log.e("InformationMessage", "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public String getSendUserId() {
        return sendUserId;
    }
}
