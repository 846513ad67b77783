package com.branefen.exhibitionIndustry.modules.erector.orderActivation.presenter;

/**
 * Description 安装商激活订单Presenter
 */
public class OrderActivationPresenter {
}
