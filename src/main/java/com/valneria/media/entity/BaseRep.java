package com.valneria.media.entity;

import java.io.Serializable;

/**
 * Every server answer extends this: code 200 is success, any other code is judged by BaseRequest.
 * type is set by the request layer so that one subscriber can tell several answers apart.
 */
public class BaseRep implements Serializable {
    private int code;
    private String errormsg;
    private String type;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
