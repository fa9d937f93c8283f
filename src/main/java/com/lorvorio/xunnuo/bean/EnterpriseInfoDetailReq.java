/*
 * A request carrying one enterpriseInfoId string for a detail lookup. It is null until
 * setEnterpriseInfoId is called.
 */
package com.lorvorio.xunnuo.bean;

public class EnterpriseInfoDetailReq {

    private String enterpriseInfoId;

    public String getEnterpriseInfoId() {
        return enterpriseInfoId;
    }

    public void setEnterpriseInfoId(String enterpriseInfoId) {
        this.enterpriseInfoId = enterpriseInfoId;
    }
}
