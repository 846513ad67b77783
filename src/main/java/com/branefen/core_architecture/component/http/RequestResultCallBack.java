/*
 * Receives a request's outcome: entity with JSON, or error code and message.
 */
package com.branefen.core_architecture.component.http;

public interface RequestResultCallBack {

    void onSuccess(BaseEntity baseEntity, String jsonResponse);

    void onFailure(int errorCode, String msg);

}
