/*
 * Pairs an error code with its message, both kept as public, mutable strings.
 */
package com.quavovio.portal.entity;

public class LoginTokenAuthError {

    public String errcode;
    public String errmsg;

    public LoginTokenAuthError(String errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }
}
