// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (no registry serves xUtils 2),
// written from this project's callers: the form fields that ParamsUtil fills for the older screens
// and that their senders post.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
