/*
 * Request carrying a mobile number, its only field.
 */
package com.lorvorio.xunnuo.bean;

public class SmsReq {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
