/*
 * Pairs a business record id with a record type code, both as strings, for saving a praise;
 * nothing is checked or defaulted, so unset fields stay null.
 */
package com.lorvorio.xunnuo.bean;

public class PraiseSaveReq {

    /**
     * businessDataId : 361799949249319
     * businessDataType : 1
     */

    private String businessDataId;
    private String businessDataType;

    public String getBusinessDataId() {
        return businessDataId;
    }

    public void setBusinessDataId(String businessDataId) {
        this.businessDataId = businessDataId;
    }

    public String getBusinessDataType() {
        return businessDataType;
    }

    public void setBusinessDataType(String businessDataType) {
        this.businessDataType = businessDataType;
    }
}
