/*
 * A request carrying one demand id string, null until it is set.
 */
package com.lorvorio.xunnuo.bean;

public class DemandDetailReq {

    private String demandId;

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }
}
