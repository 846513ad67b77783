/*
 * Holds the leading characters used to tell device models apart by the first character of their
 * serial number.
 */
package com.branefen.exhibitionIndustry.constants;

/**
 * 安装师的常量：设备SN的首位数字(与ETools中的SN规则一致)
 */
public class ErectorConstants {

    /**
     * GT700的SN以8、9或者2开头
     */
    public static final String GT700_PREFIX_1 = "8";
    public static final String GT700_PREFIX_2 = "9";
    public static final String GT700_PREFIX_3 = "2";

    /**
     * GT702的SN以7开头
     */
    public static final String GT702_PREFIX_1 = "7";
}
