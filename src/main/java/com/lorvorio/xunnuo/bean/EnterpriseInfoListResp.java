/*
 * Holds a list response: whatever BaseResp carries, plus a list of enterprise entries. Each entry
 * is a flat record handled only through getters and setters. Nothing is checked or converted, so
 * every value keeps the text form it arrived in and unset fields stay null, except freight, which
 * is an int and defaults to 0.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

public class EnterpriseInfoListResp extends BaseResp {
    /**
     * Null until setList runs, so readers must handle a missing list as well as an empty one.
     */
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getList.
     */
    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * One enterprise entry; static, so it can be created without an enclosing response object.
     */
    public static class Item{

        /**
         * id : 123456789
         * companyName : string
         * createDate : 2023-10-15 15:30:00
         * demandDescribe : string
         * productImageUrl : string
         * videoCoverImageUrl : string
         * wholesalePrice : string
         * unit : 吨
         * minimumOrderQuantity : 2
         * deliveryArea : string
         * freight : 0
         * productNames : 羊绒大衣,羊绒提花大衣,欧洲大衣,羊绒衫,羊绒针织衫,羊绒大衣,羊绒提花大衣,欧洲大衣,羊绒衫,羊绒针织衫
         * recommendProductName : 羊绒大衣
         * businessDataId : 13255567782545
         */

        private String id;
        private String companyName;
        /**
         * Text date; StringUtil.dateDeltaStr parses with the pattern yyyy-MM-dd HH:mm and ignores
         * trailing text, so a seconds part as in the sample above still parses.
         */
        private String createDate;
        private String demandDescribe;
        private String productImageUrl;
        private String videoCoverImageUrl;
        /**
         * Price kept as text, so a range or unit suffix passes through; parse it before doing
         * arithmetic.
         */
        private String wholesalePrice;
        private String unit;
        /**
         * A count held as a String, so turning it into a number needs a parse that can fail on
         * non-numeric text.
         */
        private String minimumOrderQuantity;
        /**
         * The one field here that the key list above does not show.
         */
        private String phone;
        private String deliveryArea;
        /**
         * An int, so a missing value reads as 0 instead of null; EnterpriseInfoSaveReq holds
         * freight as a String.
         */
        private int freight;
        /**
         * Per the sample above, several names sit in one comma-separated string; StringUtil.split
         * with "," returns them as an array.
         */
        private String productNames;
        private String recommendProductName;
        /**
         * Separate from id; PraiseSaveReq and VisitInfoSaveReq each have a field with this same
         * name.
         */
        private String businessDataId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDemandDescribe() {
            return demandDescribe;
        }

        public void setDemandDescribe(String demandDescribe) {
            this.demandDescribe = demandDescribe;
        }

        public String getProductImageUrl() {
            return productImageUrl;
        }

        public void setProductImageUrl(String productImageUrl) {
            this.productImageUrl = productImageUrl;
        }

        public String getVideoCoverImageUrl() {
            return videoCoverImageUrl;
        }

        public void setVideoCoverImageUrl(String videoCoverImageUrl) {
            this.videoCoverImageUrl = videoCoverImageUrl;
        }

        public String getWholesalePrice() {
            return wholesalePrice;
        }

        public void setWholesalePrice(String wholesalePrice) {
            this.wholesalePrice = wholesalePrice;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getMinimumOrderQuantity() {
            return minimumOrderQuantity;
        }

        public void setMinimumOrderQuantity(String minimumOrderQuantity) {
            this.minimumOrderQuantity = minimumOrderQuantity;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public String getBusinessDataId() {
            return businessDataId;
        }

        public void setBusinessDataId(String businessDataId) {
            this.businessDataId = businessDataId;
        }
    }
}
