package com.galbelix.commonbase.model;

/**
 * The server's reply envelope: {@code {"status": 200, "msg": "...", "data": ...}}. Status 200 is
 * success; other statuses carry the server's message.
 */
public class ModelBase<T> {
    private int status;
    private String msg;
    private T data;
    private String url;
    private int returnCode;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
