/*
 * Holds the logged-in user. The same object is the answer to login, register and third-party
 * login, and MediaApplication saves it as JSON. WXRequest builds one without a uid from WeChat's
 * profile data.
 */
package com.valneria.media.entity;

/**
 * The logged-in user. thirdtype is "1" for WeChat and "2" for Weibo, openid the id there; tuiid is the push client id.
 */
public class User extends BaseRep {
    private String uid;
    private String nickname;
    private String avatar;
    private String phone;
    private String thirdtype;
    private String openid;
    /**
     * tuiid is sent with both login and thirdLogin, so the server can tie the push client id to
     * the account.
     */
    private String tuiid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getThirdtype() {
        return thirdtype;
    }

    public void setThirdtype(String thirdtype) {
        this.thirdtype = thirdtype;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getTuiid() {
        return tuiid;
    }

    public void setTuiid(String tuiid) {
        this.tuiid = tuiid;
    }
}
