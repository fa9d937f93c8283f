/*
 * An empty request type with no fields, so it carries no parameters.
 */
package com.lorvorio.xunnuo.bean;

public class UserInfoGetReq {
}
