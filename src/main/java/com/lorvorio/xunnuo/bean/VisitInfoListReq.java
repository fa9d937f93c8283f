/*
 * Request for one page of visit records of one dataType. All three fields are strings.
 */
package com.lorvorio.xunnuo.bean;

public class VisitInfoListReq {

    private String pageSize;
    private String pageNo;
    private String dataType;

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
