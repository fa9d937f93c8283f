/*
 * Request naming, by id, the praise record to delete.
 */
package com.lorvorio.xunnuo.bean;

public class PraiseDeleteReq {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
