/*
 * Gathers the values submitted when enterprise information is saved: company and product text,
 * delivery and price terms, and three media values whose names start with enterpriseInfo_. Every
 * field is a String, including numbers such as freight and areaCode. The accessors only store and
 * return, so unset fields stay null and any numeric check is up to the code that fills or reads
 * them.
 */
package com.lorvorio.xunnuo.bean;

public class EnterpriseInfoSaveReq {

    /**
     * recommendProductName : 杯子
     * unit : 包
     * minimumOrderQuantity : 1
     * wholesalePrice : 0.01-0.1元
     * deliveryArea : 浙江,江苏,安徽
     * freight : 10
     * areaCode : 316
     * demandDescribe : 需要更多精美的杯子
     */

    private String enterpriseInfo_product_image,outsideShopName,outsideShopUrl;
    /**
     * The cover image and the video file are separate values, so either can be set without the
     * other.
     */
    private String enterpriseInfo_video_cover_image;
    private String enterpriseInfo_video_file;
    /**
     * The same pair of fields as in EnterpriseInfoListResp.Item, where the sample shows
     * productNames as a comma-separated list that contains the recommended name.
     */
    private String recommendProductName,productNames;
    private String unit,companyDescribe;
    private String industry,webSiteUrl,phone;
    private String minimumOrderQuantity;
    /**
     * Text, so a range with a unit suffix, as in the sample, fits as is.
     */
    private String wholesalePrice;
    /**
     * Per the sample, several regions sit in one comma-separated string.
     */
    private String deliveryArea;
    /**
     * A String here but an int in EnterpriseInfoListResp.Item, so moving a value such as "10"
     * between the two needs a parse, which fails on non-numeric text.
     */
    private String freight;
    /**
     * Kept as text, so a code with leading zeros keeps them.
     */
    private String areaCode;
    private String demandDescribe;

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

    public String getCompanyDescribe() {
        return companyDescribe;
    }

    public void setCompanyDescribe(String companyDescribe) {
        this.companyDescribe = companyDescribe;
    }

    /**
     * Accessor names keep the underscores of the field names, so renaming such a field means
     * renaming its getter and setter too.
     */
    public String getEnterpriseInfo_video_cover_image() {
        return enterpriseInfo_video_cover_image;
    }

    public void setEnterpriseInfo_video_cover_image(String enterpriseInfo_video_cover_image) {
        this.enterpriseInfo_video_cover_image = enterpriseInfo_video_cover_image;
    }

    public String getEnterpriseInfo_video_file() {
        return enterpriseInfo_video_file;
    }

    public void setEnterpriseInfo_video_file(String enterpriseInfo_video_file) {
        this.enterpriseInfo_video_file = enterpriseInfo_video_file;
    }

    public String getWebSiteUrl() {
        return webSiteUrl;
    }

    public void setWebSiteUrl(String webSiteUrl) {
        this.webSiteUrl = webSiteUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getProductNames() {
        return productNames;
    }

    public void setProductNames(String productNames) {
        this.productNames = productNames;
    }

    public String getEnterpriseInfo_product_image() {
        return enterpriseInfo_product_image;
    }

    public void setEnterpriseInfo_product_image(String enterpriseInfo_product_image) {
        this.enterpriseInfo_product_image = enterpriseInfo_product_image;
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

    public String getMinimumOrderQuantity() {
        return minimumOrderQuantity;
    }

    public void setMinimumOrderQuantity(String minimumOrderQuantity) {
        this.minimumOrderQuantity = minimumOrderQuantity;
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

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDemandDescribe() {
        return demandDescribe;
    }

    public void setDemandDescribe(String demandDescribe) {
        this.demandDescribe = demandDescribe;
    }
}
