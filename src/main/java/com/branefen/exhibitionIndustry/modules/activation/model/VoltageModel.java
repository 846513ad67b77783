/*
 * Entity extending BaseEntity with two public string fields, sn and startTime.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

import com.branefen.core_architecture.component.http.BaseEntity;

public class VoltageModel extends BaseEntity {

    public String sn;
    public String startTime;

}
