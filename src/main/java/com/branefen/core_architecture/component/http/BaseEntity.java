/*
 * Read-only holder for a server reply's status code and message; nothing in this class assigns
 * either field.
 */
package com.branefen.core_architecture.component.http;

/**
 * 服务器返回的基础数据：code为0时成功，message为提示信息
 */
public class BaseEntity {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
