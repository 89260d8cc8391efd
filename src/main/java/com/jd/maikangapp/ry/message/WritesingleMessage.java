package com.jd.maikangapp.ry.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 问诊单消息: sent to the doctor when a consultation is paid; its card opens the inquiry sheet.
 * id is the doctor's chat id and sendUserId the doctor's id (obtain's first and second
 * arguments), which the inquiry sheet posts as doctorId.
 * It travels as the JSON object {"id", "sendUserId"}; a missing key reads as null.
 */
public class WritesingleMessage extends MessageContent {
    private String id;
    private String sendUserId;

    private WritesingleMessage() {
    }

    /** Rebuilds the message from the bytes of encode(). */
    public WritesingleMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            id = json.optString("id", null);
            sendUserId = json.optString("sendUserId", null);
        } catch (JSONException e) {
            Log.e("WritesingleMessage", "cannot read: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    public static WritesingleMessage obtain(String id, String sendUserId) {
        WritesingleMessage message = new WritesingleMessage();
        message.id = id;
        message.sendUserId = sendUserId;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("sendUserId", sendUserId);
        } catch (JSONException e) {
            Log.e("WritesingleMessage", "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getId() {
        return id;
    }

    public String getSendUserId() {
        return sendUserId;
    }
}
