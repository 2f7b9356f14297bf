package com.braranor.configcenter.dao;

/**
 * Row of the ECOOL_WEB_ENTITY table; only its key is mapped.
 */
public class ECoolWebEntity {

    /**
     * The key is the row's only stored value.
     */
    private Long id;

    public ECoolWebEntity() {
    }

    public ECoolWebEntity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
