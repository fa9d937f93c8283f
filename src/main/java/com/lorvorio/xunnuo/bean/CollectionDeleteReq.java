/*
 * Request naming, by id, the collection record to delete.
 */
package com.lorvorio.xunnuo.bean;

public class CollectionDeleteReq {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
