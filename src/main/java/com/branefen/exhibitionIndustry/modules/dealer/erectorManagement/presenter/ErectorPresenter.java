/*
 * An empty class with no fields or methods; it only has the implicit default constructor.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.presenter;

public class ErectorPresenter {
}
