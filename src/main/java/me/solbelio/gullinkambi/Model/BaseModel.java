/*
 * Base for response data: an int code and a message, with the code set from a string.
 */
package me.solbelio.gullinkambi.Model;

/**
 * 服务器返回的基础数据：code为0时成功
 */
public class BaseModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * @param code 网络库给出的状态码字符串，不是数字时记为-1
     */
    public void setCode(String code) {
        // Trims and then parses; for example, " 0 " gives 0, while "abc" or null gives -1, so -1
        // also marks an unreadable code.
        try {
            this.code = Integer.parseInt(code.trim());
        } catch (NumberFormatException | NullPointerException e) {
            this.code = -1;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
