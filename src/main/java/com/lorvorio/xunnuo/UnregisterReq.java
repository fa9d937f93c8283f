/*
 * Carries no fields. An instance is passed as the request object for the deregistration call.
 */
package com.lorvorio.xunnuo;

public class UnregisterReq {
}
