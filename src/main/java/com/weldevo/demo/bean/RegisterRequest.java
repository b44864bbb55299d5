/*
 * Setters fill the fields and nothing here reads them back, so only the JSON conversion sees the
 * values; a field that is never set stays null.
 */
package com.weldevo.demo.bean;

/** Sent as JSON (JsonUtils.toJson): the fields are the request's keys. */
public class RegisterRequest {
    /**
     * Kept as text, not a number, so it goes out as whatever string the caller formatted.
     */
    private String timestamp;
    private String nonce;
    private String sign;
    private String password;
    private String uid;
    private String name;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
