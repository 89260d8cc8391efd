package com.jd.maikangapp.ry.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 康复理疗方案消息: a physiotherapy plan received from the doctor; its card opens the plan, whose
 * id is extra.
 * It travels as the JSON object {"sendUserId", "extra"}; a missing key reads as null.
 */
public class ViewplanMessage extends MessageContent {
    private String sendUserId;
    private String extra;

    /** Rebuilds the message from the bytes of encode(). */
    public ViewplanMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            sendUserId = json.optString("sendUserId", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            Log.e("ViewplanMessage", "cannot read: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("sendUserId", sendUserId);
            json.put("extra", extra);
        } catch (JSONException e) {
            Log.e("ViewplanMessage", "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getExtra() {
        return extra;
    }
}
