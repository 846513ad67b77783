/*
 * List of service providers. It starts as an empty list, so getMerchantList returns non-null
 * unless null is set. The field is public, so callers may also replace it directly.
 */
package com.branefen.exhibitionIndustry.modules.register.model;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CityProviderModel extends BaseEntity {

    public ArrayList<Merchant> merchantList = new ArrayList<Merchant>();

    public List<Merchant> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(ArrayList<Merchant> merchantList) {
        this.merchantList = merchantList;
    }

    /**
     * 服务商
     */
    public static class Merchant {
        public String merchantName;
        public int merchantId;
        public String bindMobile;
        public String contact;
    }
}
