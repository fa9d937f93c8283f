/*
 * Answer listing one page of visit records. Each item reuses the list item types of the enterprise
 * info and demand answers to carry the visited data.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

public class VisitInfoListResp extends BaseResp {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /**
     * dataType 1 fills enterpriseInfo, 2 fills demand; readStatus 1 is unread, 2 read.
     */
    public static class Item {

        private String id;
        private String businessDataId;
        /**
         * Check this before reading enterpriseInfo or demand; for example, a value of 2 means
         * getDemand() holds the data.
         */
        private int dataType;
        private EnterpriseInfoListResp.Item enterpriseInfo;
        private DemandListResp.Item demand;
        private int readStatus;
        private String visitorName;
        private String visitDate;
        private String visitorMobile;

        public String getId() {
            return id;
        }

        public String getBusinessDataId() {
            return businessDataId;
        }

        public int getDataType() {
            return dataType;
        }

        public EnterpriseInfoListResp.Item getEnterpriseInfo() {
            return enterpriseInfo;
        }

        public DemandListResp.Item getDemand() {
            return demand;
        }

        public int getReadStatus() {
            return readStatus;
        }

        /**
         * The only setter on this item, so a held copy can be marked read, for example by setting
         * 2, without reloading the list.
         */
        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getVisitorName() {
            return visitorName;
        }

        public String getVisitDate() {
            return visitDate;
        }

        public String getVisitorMobile() {
            return visitorMobile;
        }
    }
}
