package com.valneria.media.entity;

/**
 * A failed request: the server's code, or 0 when the network failed, and the text to show.
 */
public class NetError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
