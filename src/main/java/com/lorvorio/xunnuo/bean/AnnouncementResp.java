/*
 * Answer whose data object carries the announcement text in content.
 */
package com.lorvorio.xunnuo.bean;

public class AnnouncementResp extends BaseResp {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
