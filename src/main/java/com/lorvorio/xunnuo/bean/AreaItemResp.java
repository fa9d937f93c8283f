package com.lorvorio.xunnuo.bean;

/**
 * One area of the flat area list; roots have pId "0".
 */
public class AreaItemResp {

    private String id;
    private String pId;
    private String name;

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }
}
