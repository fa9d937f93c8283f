/*
 * Request carrying the dataType whose unread visits are to be counted.
 */
package com.lorvorio.xunnuo.bean;

public class VisitInfoGetUnreadNumReq {

    private String dataType;

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
