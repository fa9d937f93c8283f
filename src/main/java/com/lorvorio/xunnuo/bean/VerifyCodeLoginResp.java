/*
 * Answer to code login: the session id, with userCode under data rather than under user as in
 * PasswordLoginResp.
 */
package com.lorvorio.xunnuo.bean;

public class VerifyCodeLoginResp extends BaseResp {

    private String sessionid;
    private Data data;

    public String getSessionid() {
        return sessionid;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String userCode;

        public String getUserCode() {
            return userCode;
        }
    }
}
