package com.lorvorio.xunnuo.bean;

/**
 * data is the id of the new praise record.
 */
public class PraiseSaveResp extends BaseResp {

    private String data;

    public String getData() {
        return data;
    }
}
