/*
 * Request naming, by id, the enterprise info to delete.
 */
package com.lorvorio.xunnuo.bean;

public class EnterpriseInfoDeleteReq {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
