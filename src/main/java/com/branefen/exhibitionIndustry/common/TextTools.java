/*
 * Returns the last slash-separated segment of a URL as a file name.
 */
package com.branefen.exhibitionIndustry.common;

public class TextTools {
	public static String getFileNameFromUrl(String url){
        String name = null;

        // Null or whitespace-only input returns null.
        if(url==null||url.trim().equals("")){

            return name;

        }
        // For example, "a/b/c.jpg" yields "c.jpg".
        String[] str = url.split("/");
        if(str!=null){
             name = str[str.length-1];
        }
        return name;
    }
}
