/*
 * Request naming, by id, the visit record whose read status is to be updated.
 */
package com.lorvorio.xunnuo.bean;

public class VisitInfoUpdateReadStatusReq {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
