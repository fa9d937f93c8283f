/*
 * Request for one page of collection records. Every field is a string, page numbers included, and
 * a field left unset stays null.
 */
package com.lorvorio.xunnuo.bean;

public class CollectionListReq {

    private String pageSize;
    private String pageNo;
    private String createBy;
    private String businessDataType;

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setBusinessDataType(String businessDataType) {
        this.businessDataType = businessDataType;
    }
}
