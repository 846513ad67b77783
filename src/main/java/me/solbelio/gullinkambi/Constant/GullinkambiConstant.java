/*
 * Groups static int constants for HTTP result codes and request codes.
 */
package me.solbelio.gullinkambi.Constant;

/**
 * 这里定义了程序使用的常量
 */

public class GullinkambiConstant {
    /**
     * 访问网络时的http错误码部分
     */
    public final static int HTTP_OK = 0;
    public final static int HTTP_BAD_REQUEST = 400;
    /**
     * Negative values lie outside the HTTP status range, so network failures never match a real
     * response code.
     */
    public final static int HTTP_NO_NETWORK = -7300;
    public final static int HTTP_UNABLE_CONNECT = -7200;

    /**
     * 通用的请求码
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1826;
    /**
     * Request codes are distinct, so results can be matched to requests.
     */
    public static final int REQUEST_CODE_PICK_GALLERY = 1827;
    public static final int REQUEST_CODE_GET_PERMISSION = 1829;
}
