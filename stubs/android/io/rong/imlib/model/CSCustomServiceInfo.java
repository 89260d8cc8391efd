/*
 * Stand-in for the instant-messaging SDK (imlib): what a customer-service chat tells about the
 * customer. A plain stand-in, written from this app's callers.
 */
package io.rong.imlib.model;

/**
 * The customer's details for a customer-service chat; the app gives only the nickname.
 */
public class CSCustomServiceInfo {
    private final String nickName;

    private CSCustomServiceInfo(Builder builder) {
        this.nickName = builder.nickName;
    }

    public static class Builder {
        private String nickName;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(this);
        }
    }
}
