/*
 * Holds one process-wide application object, stored when onCreate runs, along with an order start
 * model and an order detail model that callers set and later read back through it. getApplication
 * returns null until onCreate has run, so any call to it must come after startup.
 */
package com.branefen.exhibitionIndustry.application;


import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.model.OrderStartModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailResultModel;

import java.util.Map;

public class MyApplication extends GLApplication {
    public static Map<String, Long> map = null;
    private String registId;
    private static MyApplication instance ;
    private OrderStartModel orderStartModel;
    private EOrderDetailResultModel eOrderDetailModel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so from here on getApplication returns this object instead of
        // null.
        instance = this;
        Tools.makeNomediaFile(AppConstants.SDCARD_CAMERA_PATH);
    }

    public EOrderDetailResultModel getOrderDetailModel() {
        return eOrderDetailModel;
    }

    /**
     * Overwrites any earlier value; getOrderDetailModel returns the last model set here, or null
     * if none was ever set.
     */
    public void seteOrderDetailModel(EOrderDetailResultModel eOrderDetailModel) {
        this.eOrderDetailModel = eOrderDetailModel;
    }

    public static MyApplication getApplication(){
        return instance;
    }

    public String getRegisterId() {
        return registId;
    }

    public OrderStartModel getOrderStartModel() {
        return orderStartModel;
    }

    public void setOrderStartModel(OrderStartModel orderStartModel) {
        this.orderStartModel = orderStartModel;
    }
}
