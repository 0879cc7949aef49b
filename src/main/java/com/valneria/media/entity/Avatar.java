/*
 * Holds the server's answer to an avatar upload, with the avatar field added to BaseRep's fields.
 */
package com.valneria.media.entity;

public class Avatar extends BaseRep {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
