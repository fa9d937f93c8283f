/*
 * Request naming, by id, the demand to delete.
 */
package com.lorvorio.xunnuo.bean;

public class DemandDeleteReq {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
