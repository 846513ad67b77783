/*
 * Holds one public string constant, METHOD_SEND_POST, for other classes to reference.
 */
package com.branefen.exhibitionIndustry.common;

public class Methods {

    public static final String METHOD_SEND_POST = "";
}
