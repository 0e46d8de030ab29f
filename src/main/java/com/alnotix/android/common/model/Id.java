package com.alnotix.android.common.model;

/**
 * The id the server gives to a saved object.
 */
public class Id {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
