/*
 * Body for saving a demand: description, contact phone and area code as text, plus the product
 * rows. Each text field can be read back through its getter.
 */
package com.lorvorio.xunnuo.bean;

import java.util.List;

/**
 * Sent as a JSON body; as a BaseReq it carries __ajax and __sid.
 */
public class DemandSaveReq extends BaseReq {

    private String describe;
    private String phone;
    private String areaCode;
    /**
     * The product list has a setter but no getter, so the caller keeps its own reference if it
     * needs to edit the rows.
     */
    private List<DemandProduct> demandProductList;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setDemandProductList(List<DemandProduct> demandProductList) {
        this.demandProductList = demandProductList;
    }

    /**
     * Outbound product row with a getter and setter for each field. num and price are plain text
     * here, and nothing in this type checks them.
     */
    public static class DemandProduct {

        private String productName;
        private String num;
        private String unit;
        private String price;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
