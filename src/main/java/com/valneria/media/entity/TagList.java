/*
 * Holds the tag list answer; pager and tag bar both index it.
 */
package com.valneria.media.entity;

import java.util.List;

public class TagList extends BaseRep {
    private List<Tag> data;

    public List<Tag> getData() {
        return data;
    }

    public void setData(List<Tag> data) {
        this.data = data;
    }
}
