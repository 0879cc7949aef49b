/*
 * Holds the comments of one page; SubAdapter indexes data by row position.
 */
package com.valneria.media.entity;

import java.util.List;

public class SubList extends BaseRep {
    private List<Sub> data;

    public List<Sub> getData() {
        return data;
    }

    public void setData(List<Sub> data) {
        this.data = data;
    }
}
