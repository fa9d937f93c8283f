/*
 * Username and password for password login, both set-only.
 */
package com.lorvorio.xunnuo.bean;

public class PasswordLoginReq {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
