/*
 * Declares an empty model class that has no fields or methods.
 */
package com.branefen.exhibitionIndustry.modules.account.model;

public class DErectorCallbackModel {
}
