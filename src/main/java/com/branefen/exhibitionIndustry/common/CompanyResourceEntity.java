/*
 * Holds the list of company resource items carried by a response, on top of BaseEntity's fields;
 * result stays null until set.
 */
package com.branefen.exhibitionIndustry.common;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.List;

/**
 *    desc   : 企业资源返回的Entity
 */
public class CompanyResourceEntity extends BaseEntity {
    private List<CompanyResourceItem> result;

    public List<CompanyResourceItem> getResult() {
        return result;
    }

    public void setResult(List<CompanyResourceItem> result) {
        this.result = result;
    }
}
