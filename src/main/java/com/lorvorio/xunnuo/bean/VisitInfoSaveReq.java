/*
 * Pairs a business record id with a data type code, both strings; here the type field is named
 * dataType, not businessDataType as in PraiseSaveReq.
 */
package com.lorvorio.xunnuo.bean;

public class VisitInfoSaveReq {

    /**
     * businessDataId : 361799949249319
     * dataType : 1
     */

    private String businessDataId;
    private String dataType;

    public String getBusinessDataId() {
        return businessDataId;
    }

    public void setBusinessDataId(String businessDataId) {
        this.businessDataId = businessDataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
