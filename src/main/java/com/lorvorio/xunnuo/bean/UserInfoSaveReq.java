/*
 * Profile update: the avatar as Base64 text, the user name and sex, all set-only.
 */
package com.lorvorio.xunnuo.bean;

public class UserInfoSaveReq {

    private String avatarBase64;
    private String userName;
    private String sex;

    public void setAvatarBase64(String avatarBase64) {
        this.avatarBase64 = avatarBase64;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
