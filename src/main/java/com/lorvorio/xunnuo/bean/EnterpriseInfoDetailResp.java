/*
 * A response that carries one enterprise detail record in a nested Data object, next to the fields
 * inherited from BaseResp. Data stores prices and quantities as strings and freight as an int. It
 * pairs each praise and collection flag with its record id, and holds a list of product image
 * urls. Every accessor is a plain getter or setter with no checks or conversion, so values stay
 * exactly as they were set, including nulls.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

public class EnterpriseInfoDetailResp extends BaseResp{

    /**
     * Null until setData is called, so callers must check it before reading nested fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so a Data can be built on its own, without an outer response.
     */
    public static class Data {

        private String id;
        /**
         * The video cover image and the video url are separate strings. Neither one is derived
         * from the other.
         */
        private String videoCoverImageUrl;
        private String videoUrl;
        private String industry;
        /**
         * A single string rather than a list, unlike the product image urls below.
         */
        private String productNames;
        private String recommendProductName;
        private String unit;
        /**
         * Price and minimum order quantity are strings, so any arithmetic on them needs parsing
         * first and has to handle null or non-numeric text.
         */
        private String wholesalePrice;
        private String minimumOrderQuantity;
        private String deliveryArea;
        /**
         * An int, so it reads 0 when never set, while the neighbouring String fields read null.
         */
        private int freight;
        /**
         * Stored as given. Nothing here adds a scheme or checks the format.
         */
        private String webSiteUrl;
        private String companyName;
        private String phone;
        private String companyLocation;
        private String companyDetaileLocation;
        private String demandDescribe;
        /**
         * The praise id and the boolean praise status are set independently. Nothing here keeps
         * them consistent, such as clearing the id when the status is false.
         */
        private String praiseId;
        private boolean praiseStatus;
        /**
         * The collection pair works the same way as the praise pair: an id string plus a flag that
         * defaults to false.
         */
        private String collectionId;
        private boolean collectionStatus;
        private String mailbox;
        private String wechatCodeImageUrl;
        /**
         * Name and url of an outside shop, both optional strings that stay null unless set.
         */
        private String outsideShopName;
        private String outsideShopUrl;
        /**
         * Holds whatever list the setter received. The getter returns that same object, so changes
         * made through it show up in this Data.
         */
        private List<String> productImageUrlList;

        public String getOutsideShopName() {
            return outsideShopName;
        }

        public void setOutsideShopName(String outsideShopName) {
            this.outsideShopName = outsideShopName;
        }

        public String getOutsideShopUrl() {
            return outsideShopUrl;
        }

        public void setOutsideShopUrl(String outsideShopUrl) {
            this.outsideShopUrl = outsideShopUrl;
        }

        public String getWechatCodeImageUrl() {
            return wechatCodeImageUrl;
        }

        public void setWechatCodeImageUrl(String wechatCodeImageUrl) {
            this.wechatCodeImageUrl = wechatCodeImageUrl;
        }

        public String getMailbox() {
            return mailbox;
        }

        public void setMailbox(String mailbox) {
            this.mailbox = mailbox;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVideoCoverImageUrl() {
            return videoCoverImageUrl;
        }

        public void setVideoCoverImageUrl(String videoCoverImageUrl) {
            this.videoCoverImageUrl = videoCoverImageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public List<String> getProductImageUrlList() {
            return productImageUrlList;
        }

        public void setProductImageUrlList(List<String> productImageUrlList) {
            this.productImageUrlList = productImageUrlList;
        }

        public String getProductNames() {
            return productNames;
        }

        public void setProductNames(String productNames) {
            this.productNames = productNames;
        }

        public String getRecommendProductName() {
            return recommendProductName;
        }

        public void setRecommendProductName(String recommendProductName) {
            this.recommendProductName = recommendProductName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getWholesalePrice() {
            return wholesalePrice;
        }

        public void setWholesalePrice(String wholesalePrice) {
            this.wholesalePrice = wholesalePrice;
        }

        public String getDeliveryArea() {
            return deliveryArea;
        }

        public void setDeliveryArea(String deliveryArea) {
            this.deliveryArea = deliveryArea;
        }

        public int getFreight() {
            return freight;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }

        public String getWebSiteUrl() {
            return webSiteUrl;
        }

        public void setWebSiteUrl(String webSiteUrl) {
            this.webSiteUrl = webSiteUrl;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public String getDemandDescribe() {
            return demandDescribe;
        }

        public void setDemandDescribe(String demandDescribe) {
            this.demandDescribe = demandDescribe;
        }

        public String getPraiseId() {
            return praiseId;
        }

        public void setPraiseId(String praiseId) {
            this.praiseId = praiseId;
        }

        /**
         * The boolean getters use the "is" prefix on the full field name, which gives
         * isPraiseStatus and isCollectionStatus.
         */
        public boolean isPraiseStatus() {
            return praiseStatus;
        }

        public void setPraiseStatus(boolean praiseStatus) {
            this.praiseStatus = praiseStatus;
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
         * These accessors sit at the end, apart from where the field is declared, but they read
         * and write the same field.
         */
        public String getMinimumOrderQuantity() {
            return minimumOrderQuantity;
        }

        public void setMinimumOrderQuantity(String minimumOrderQuantity) {
            this.minimumOrderQuantity = minimumOrderQuantity;
        }
    }
}
