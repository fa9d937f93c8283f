/*
 * Request body for a phone change, holding the new mobile number and the SMS validation code as
 * plain strings with getters and setters.
 */
package com.lorvorio.xunnuo;

public class PhoneUpdateReq {

    private String newMobile;
    private String validCode;

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
