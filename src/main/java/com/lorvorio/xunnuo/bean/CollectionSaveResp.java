package com.lorvorio.xunnuo.bean;

/**
 * data is the id of the new collection record.
 */
public class CollectionSaveResp extends BaseResp {

    private String data;

    public String getData() {
        return data;
    }
}
