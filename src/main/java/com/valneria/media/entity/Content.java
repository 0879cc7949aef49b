/*
 * Holds one item as the server sends it. It extends BaseRep, so it is Serializable and can travel
 * in an intent. ContentAdapter decides which screen to open from its type.
 */
package com.valneria.media.entity;

/**
 * An item; its type, kept in BaseRep's field, is "1" for an article, "2" a video and "3" a live stream,
 * played from androidurl. ctime is in Unix seconds.
 */
public class Content extends BaseRep {
    private String id;
    private String title;
    private String content;
    private String source;
    /**
     * ctime is kept as a string and formatted for display by StringUtils.getStandardDate.
     */
    private String ctime;
    private String shareurl;
    /**
     * When img1 is empty or null, ContentAdapter hides the row's image view instead of loading it.
     */
    private String img1;
    private String subcnt;
    /**
     * androidurl is the address the video and live screens play from.
     */
    private String androidurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getSubcnt() {
        return subcnt;
    }

    public void setSubcnt(String subcnt) {
        this.subcnt = subcnt;
    }

    public String getAndroidurl() {
        return androidurl;
    }

    public void setAndroidurl(String androidurl) {
        this.androidurl = androidurl;
    }
}
