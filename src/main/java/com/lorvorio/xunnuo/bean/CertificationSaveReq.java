/*
 * Holds the values sent when certification data is saved, with a getter and setter for each field
 * and no checks. The image fields use snake_case names, such as id_card_nation_image, while the
 * response type uses camelCase url names, such as idCardNationImageUrl. Code that copies between
 * the two must map each pair by hand. There is no id or status field, unlike the response.
 */
package com.lorvorio.xunnuo.bean;

public class CertificationSaveReq {

    /**
     * A String here, matching the type field of the response's Data.
     */
    private String type;
    /**
     * The four snake_case image fields have accessors that keep the underscores, for example
     * getId_card_nation_image.
     */
    private String id_card_nation_image;
    private String id_card_portrait_image;
    private String business_license_image;
    private String wechat_code_image;
    /**
     * companyName through companyDetaileLocation use the same names as in the response's Data, so
     * those fields can be copied straight across.
     */
    private String companyName;
    private String rid;
    private String mailbox;
    private String companyLocation;
    private String companyDetaileLocation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId_card_nation_image() {
        return id_card_nation_image;
    }

    public void setId_card_nation_image(String id_card_nation_image) {
        this.id_card_nation_image = id_card_nation_image;
    }

    public String getId_card_portrait_image() {
        return id_card_portrait_image;
    }

    public void setId_card_portrait_image(String id_card_portrait_image) {
        this.id_card_portrait_image = id_card_portrait_image;
    }

    public String getBusiness_license_image() {
        return business_license_image;
    }

    public void setBusiness_license_image(String business_license_image) {
        this.business_license_image = business_license_image;
    }

    public String getWechat_code_image() {
        return wechat_code_image;
    }

    public void setWechat_code_image(String wechat_code_image) {
        this.wechat_code_image = wechat_code_image;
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
}
