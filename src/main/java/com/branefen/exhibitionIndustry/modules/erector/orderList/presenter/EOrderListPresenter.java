/*
 * Declares an empty presenter class with no fields or methods.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.presenter;

public class EOrderListPresenter {
}
