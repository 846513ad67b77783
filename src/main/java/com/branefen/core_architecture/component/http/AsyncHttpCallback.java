/*
 * Reports progress of an asynchronous HTTP call, then its success or failure.
 */
package com.branefen.core_architecture.component.http;

public interface AsyncHttpCallback {
        void onProgress(int progress);
        void onSuccess(BaseEntity entity, String json_res);
        void onFaliure(BaseEntity entity, String json_res);
    }
