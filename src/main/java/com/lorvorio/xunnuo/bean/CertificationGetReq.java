/*
 * A request type that declares no fields of its own.
 */
package com.lorvorio.xunnuo.bean;

public class CertificationGetReq {
}
