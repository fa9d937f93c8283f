/*
 * Request for one page of enterprise info. Every field is a string, page numbers included.
 * areaCode and searchKeyword sit beside the paging and creator fields, and a field left unset
 * stays null.
 */
package com.lorvorio.xunnuo.bean;

public class EnterpriseInfoListReq {

    private String pageSize;
    private String pageNo;
    private String createBy;
    private String areaCode;
    private String searchKeyword;

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
