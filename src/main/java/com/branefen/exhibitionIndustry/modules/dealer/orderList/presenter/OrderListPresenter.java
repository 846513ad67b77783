/*
 * Presenter class that declares no fields or methods.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.presenter;

public class OrderListPresenter {

}
