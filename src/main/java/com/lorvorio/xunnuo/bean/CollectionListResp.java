/*
 * Answer listing one page of collection records in list, alongside the result and message
 * inherited from BaseResp.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

public class CollectionListResp extends BaseResp {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /**
     * One collection record. id identifies the record itself, while businessDataId, the describe
     * text, the creator name and the creation date belong to the collected item. All of these are
     * strings.
     */
    public static class Item {

        private String id;
        private String businessDataId;
        private String businessDataDescribe;
        private String businessDataCreateUserName;
        private String businessDataCreateDate;

        public String getId() {
            return id;
        }

        public String getBusinessDataId() {
            return businessDataId;
        }

        public String getBusinessDataDescribe() {
            return businessDataDescribe;
        }

        public String getBusinessDataCreateUserName() {
            return businessDataCreateUserName;
        }

        public String getBusinessDataCreateDate() {
            return businessDataCreateDate;
        }
    }
}
