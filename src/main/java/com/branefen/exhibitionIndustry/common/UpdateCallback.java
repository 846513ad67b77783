/*
 * Declares one no-argument callback, updateUi, that implementers must supply.
 */
package com.branefen.exhibitionIndustry.common;

public interface UpdateCallback {
    public void updateUi();
}
