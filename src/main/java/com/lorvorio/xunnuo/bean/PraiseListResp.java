/*
 * Answer listing one page of praise records in list, alongside the result and message from
 * BaseResp.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

public class PraiseListResp extends BaseResp {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /**
     * One praise record. id identifies the record itself, businessDataId and its describe text
     * identify the praised item, and the praiser's name and date come as strings.
     */
    public static class Item {

        private String id;
        private String businessDataId;
        private String businessDataDescribe;
        private String praiseUserName;
        private String praiseDate;

        public String getId() {
            return id;
        }

        public String getBusinessDataId() {
            return businessDataId;
        }

        public String getBusinessDataDescribe() {
            return businessDataDescribe;
        }

        public String getPraiseUserName() {
            return praiseUserName;
        }

        public String getPraiseDate() {
            return praiseDate;
        }
    }
}
