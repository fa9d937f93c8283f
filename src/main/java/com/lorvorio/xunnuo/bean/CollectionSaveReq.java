/*
 * A request that names one business record by two strings, its id and its type, for saving a
 * collection entry.
 */
package com.lorvorio.xunnuo.bean;

public class CollectionSaveReq {

    /**
     * Both fields are null until set, and no format is enforced on either.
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
