/*
 * Password reset request: the login code, a validation code and the new password, all strings and
 * set-only.
 */
package com.lorvorio.xunnuo.bean;

public class LoginPasswordResetReq {

    private String loginCode;
    private String validCode;
    private String passWord;

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
