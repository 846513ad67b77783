/*
 * Declares an empty class with no fields or methods.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.adapter;

public class ErectorListAdapter {
}
