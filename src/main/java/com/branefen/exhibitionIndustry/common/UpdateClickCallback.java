/*
 * Declares three no-argument callbacks, ok, cancel and downloadFailed, that implementers must
 * supply.
 */
package com.branefen.exhibitionIndustry.common;

public interface UpdateClickCallback {

     public void ok();

     public void cancel();

     public void downloadFailed();

}
