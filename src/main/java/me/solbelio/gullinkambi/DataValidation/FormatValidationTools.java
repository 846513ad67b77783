/*
 * String checks: a blank test, patterns for URLs, mainland mobile numbers and e-mail, and a length
 * range. Each pattern check first rejects blank input, then matches the trimmed text against the
 * whole pattern.
 */
package me.solbelio.gullinkambi.DataValidation;

import java.util.regex.Pattern;

/**
 * 格式验证工具
 */
public class FormatValidationTools {
    /**
     * 中国大陆手机号码：1开头的11位数字
     */
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * The first character after "://" may not be whitespace, '/', '$', '.', '?' or '#', and no
     * whitespace may follow; the scheme ignores case.
     */
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * 字符串为null或者去掉空白后长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否合法的URL(http、https、ftp)
     */
    public static boolean validateURL(String url) {
        return !isEmpty(url) && URL.matcher(url.trim()).matches();
    }

    /**
     * An instance method although it uses no state; for example, " 13812345678 " passes after
     * trimming, while "12812345678" fails on its second digit.
     */
    public boolean isChinaTelephoneNum(String num) {
        return !isEmpty(num) && CHINA_MOBILE.matcher(num.trim()).matches();
    }

    public boolean isEmail(String email) {
        return !isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 字符串长度是否在[min, max]之间
     */
    public boolean checkStrLenRight(String str, int min, int max) {
        // Unlike the other checks this one does not trim, and null counts as length 0, so null
        // passes when min is 0; for example, "abc" with 1 and 3 gives true.
        int length = str == null ? 0 : str.length();
        return length >= min && length <= max;
    }
}
