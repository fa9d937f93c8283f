/*
 * Answer carrying one user's profile in data.
 */
package com.lorvorio.xunnuo.bean;

public class UserInfoGetResp extends BaseResp {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Only userName and sex have setters. A copy held in memory can therefore reflect an edit of
     * those two, while avatar, id and mobile stay as received.
     */
    public static class Data {

        private String avatar;
        private String id;
        private String userName;
        private String mobile;
        private String sex;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
