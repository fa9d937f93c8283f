/*
 * Code login request: the mobile number and its validation code.
 */
package com.lorvorio.xunnuo.bean;

public class VerifyCodeLoginReq {

    private String mobile;
    private String validCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
