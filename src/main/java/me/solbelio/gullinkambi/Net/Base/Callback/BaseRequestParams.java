package me.solbelio.gullinkambi.Net.Base.Callback;

import java.util.Map;

/**
 * POST请求的表单参数
 */
public interface BaseRequestParams {
    /**
     * Each map entry is one form field, name to value.
     */
    Map<String, String> getParams();
}
