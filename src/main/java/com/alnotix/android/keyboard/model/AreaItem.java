package com.alnotix.android.keyboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a picker wheel (area, letter group, make or series); ordered by name.
 */
public class AreaItem implements Comparable<AreaItem> {
    private Integer id;
    private Integer code;
    private String name;
    private List<AreaItem> children = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaItem> getChildren() {
        return children;
    }

    @Override
    public int compareTo(AreaItem other) {
        return name.compareTo(other.name);
    }
}
