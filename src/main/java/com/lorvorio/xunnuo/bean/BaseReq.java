/*
 * Carries the __ajax and __sid request values, with plain accessors. Both stay null until they are
 * set.
 */
package com.lorvorio.xunnuo.bean;

public class BaseReq {

    private String __ajax;
    private String __sid;

    public String get__ajax() {
        return __ajax;
    }

    public void set__ajax(String __ajax) {
        this.__ajax = __ajax;
    }

    public String get__sid() {
        return __sid;
    }

    public void set__sid(String __sid) {
        this.__sid = __sid;
    }
}
