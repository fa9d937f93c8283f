/*
 * A response that holds one certification record in a nested Data object, next to the fields
 * inherited from BaseResp. Data groups image urls, company and contact details, a numeric status
 * and a failure-cause text. Every field has a plain getter and setter with no checks, so values
 * stay exactly as they were set.
 */
package com.lorvorio.xunnuo.bean;

public class CertificationGetResp extends BaseResp {

    /**
     * Null until setData is called.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so a Data can be created without an outer response instance.
     */
    public static class Data {

        /**
         * The record's own id. The save request has no such field.
         */
        private String id;
        private String type;
        /**
         * The four image fields hold urls. The save request sends its images under differently
         * named snake_case fields.
         */
        private String idCardNationImageUrl;
        private String idCardPortraitImageUrl;
        private String businessLicenseImageUrl;
        private String wechatCodeImageUrl;
        private String companyName;
        private String rid;
        private String mailbox;
        private String companyLocation;
        private String companyDetaileLocation;
        /**
         * An int, so it reads 0 when never set, while the String fields read null.
         */
        private int certificationStatus;
        /**
         * Free text, stored apart from the numeric status. Nothing here ties the two together.
         */
        private String checkFailureCause;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIdCardNationImageUrl() {
            return idCardNationImageUrl;
        }

        public void setIdCardNationImageUrl(String idCardNationImageUrl) {
            this.idCardNationImageUrl = idCardNationImageUrl;
        }

        public String getIdCardPortraitImageUrl() {
            return idCardPortraitImageUrl;
        }

        public void setIdCardPortraitImageUrl(String idCardPortraitImageUrl) {
            this.idCardPortraitImageUrl = idCardPortraitImageUrl;
        }

        public String getBusinessLicenseImageUrl() {
            return businessLicenseImageUrl;
        }

        public void setBusinessLicenseImageUrl(String businessLicenseImageUrl) {
            this.businessLicenseImageUrl = businessLicenseImageUrl;
        }

        public String getWechatCodeImageUrl() {
            return wechatCodeImageUrl;
        }

        public void setWechatCodeImageUrl(String wechatCodeImageUrl) {
            this.wechatCodeImageUrl = wechatCodeImageUrl;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getMailbox() {
            return mailbox;
        }

        public void setMailbox(String mailbox) {
            this.mailbox = mailbox;
        }

        public String getCompanyLocation() {
            return companyLocation;
        }

        public void setCompanyLocation(String companyLocation) {
            this.companyLocation = companyLocation;
        }

        public String getCompanyDetaileLocation() {
            return companyDetaileLocation;
        }

        public void setCompanyDetaileLocation(String companyDetaileLocation) {
            this.companyDetaileLocation = companyDetaileLocation;
        }

        public int getCertificationStatus() {
            return certificationStatus;
        }

        public void setCertificationStatus(int certificationStatus) {
            this.certificationStatus = certificationStatus;
        }

        public String getCheckFailureCause() {
            return checkFailureCause;
        }

        public void setCheckFailureCause(String checkFailureCause) {
            this.checkFailureCause = checkFailureCause;
        }
    }
}
