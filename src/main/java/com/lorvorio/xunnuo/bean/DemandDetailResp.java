/*
 * Answer carrying one demand in full: company, location, contact phone, description, product rows
 * and the praise and collection state. Only the status fields and their ids have setters. A screen
 * can therefore update the copy it holds after praising, collecting or undoing either, without
 * fetching again.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

public class DemandDetailResp extends BaseResp {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Field names serve as the answer's keys, so renaming any of them, odd spellings included,
     * stops that field from being filled.
     */
    public static class Data {

        private String id;
        private String phone;
        private String describe;
        private String companyName;
        private String companyLocation;
        private String companyDetaileLocation;
        private String createDate;
        private List<DemandProduct> demandProductList;
        /**
         * praiseStatus goes with praiseId, the id of the praise record. After a change, set both
         * together so they stay consistent.
         */
        private boolean praiseStatus;
        private String praiseId;
        /**
         * collectionStatus goes with collectionId in the same way; set both together.
         */
        private boolean collectionStatus;
        private String collectionId;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getDescribe() {
            return describe;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyLocation() {
            return companyLocation;
        }

        public String getCompanyDetaileLocation() {
            return companyDetaileLocation;
        }

        public String getCreateDate() {
            return createDate;
        }

        public List<DemandProduct> getDemandProductList() {
            return demandProductList;
        }

        public boolean isPraiseStatus() {
            return praiseStatus;
        }

        public void setPraiseStatus(boolean praiseStatus) {
            this.praiseStatus = praiseStatus;
        }

        public String getPraiseId() {
            return praiseId;
        }

        public void setPraiseId(String praiseId) {
            this.praiseId = praiseId;
        }

        public boolean isCollectionStatus() {
            return collectionStatus;
        }

        public void setCollectionStatus(boolean collectionStatus) {
            this.collectionStatus = collectionStatus;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }

        /**
         * A product row as this answer sends it. num and price are strings and are shown as given.
         */
        public static class DemandProduct {

            private String productName;
            private String num;
            private String unit;
            private String price;

            public String getProductName() {
                return productName;
            }

            public String getNum() {
                return num;
            }

            public String getUnit() {
                return unit;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
