package com.lorvorio.xunnuo.bean;

/**
 * data is the number of unread visit records.
 */
public class VisitInfoGetUnreadNumResp extends BaseResp {

    private int data;

    public int getData() {
        return data;
    }
}
