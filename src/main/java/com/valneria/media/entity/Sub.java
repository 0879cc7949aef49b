/*
 * Holds one comment row. It does not extend BaseRep, so it carries no code or type.
 */
package com.valneria.media.entity;

/**
 * One comment of a SubList.
 */
public class Sub {
    private String id;
    private String uid;
    private String nickname;
    /**
     * avatar is an image URL; SubAdapter loads it through Glide and crops it round.
     */
    private String avatar;
    private String content;
    /**
     * ctime is kept as a string and shown through StringUtils.getStandardDate.
     */
    private String ctime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
