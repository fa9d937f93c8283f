/*
 * String codes that distinguish the enterprise-information business type from the demand type.
 */
package com.lorvorio.xunnuo;

public class AppConst {
    /**
     * 业务类型：企业信息
     */
    public static final String BUSINESS_TYPE_ENTERPRISE_INFO = "1";

    /**
     * 业务类型：需求
     */
    public static final String BUSINESS_TYPE_DEMAND = "2";
}
