/*
 * Answer to password login: the session id, and the userCode under user, beside result and
 * message.
 */
package com.lorvorio.xunnuo.bean;

public class PasswordLoginResp extends BaseResp {

    private String sessionid;
    private User user;

    public String getSessionid() {
        return sessionid;
    }

    public User getUser() {
        return user;
    }

    public static class User {

        private String userCode;

        public String getUserCode() {
            return userCode;
        }
    }
}
