/*
 * A response type that adds nothing to BaseResp.
 */
package com.lorvorio.xunnuo.bean;

public class CommonResp extends BaseResp{
}
