/*
 * Holds the items of one list answer; ContentAdapter indexes data by row position.
 */
package com.valneria.media.entity;

import java.util.List;

public class ContentList extends BaseRep {
    private List<Content> data;

    public List<Content> getData() {
        return data;
    }

    public void setData(List<Content> data) {
        this.data = data;
    }
}
