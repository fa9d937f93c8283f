package com.lorvorio.xunnuo.bean;

/**
 * Fields every answer carries: result is "true", "false", "login" or absent, message the text to show.
 */
public class BaseResp {

    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
