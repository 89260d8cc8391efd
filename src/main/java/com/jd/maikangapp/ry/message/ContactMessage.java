package com.jd.maikangapp.ry.message;

import io.rong.imlib.model.MessageContent;

/**
 * 联系人名片消息: named only by IContactCardClickListener. Nothing in the app sends it or reads its
 * fields, so it carries none: it travels as the empty JSON object {}.
 */
public class ContactMessage extends MessageContent {

    /** Rebuilds the message from the bytes of encode(). */
    public ContactMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes();
    }
}
