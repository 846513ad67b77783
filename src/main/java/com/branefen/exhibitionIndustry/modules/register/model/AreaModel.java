/*
 * Holds the province list the area-selection adapter shows, with flags on each province that
 * decide how its row looks.
 */
package com.branefen.exhibitionIndustry.modules.register.model;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class AreaModel extends BaseEntity {

    /**
     * Starts empty rather than null, so a fresh model shows no rows; setProvinceList may still
     * store null, which getCount treats as zero.
     */
    public ArrayList<Province> provinceList = new ArrayList<Province>();

    public List<Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(ArrayList<Province> provinceList) {
        this.provinceList = provinceList;
    }

    /**
     * 省
     */
    public static class Province {
        public String province;
        public String provinceNum;
        public int procode;
        public boolean isGps = false;
        public boolean isNT = false;
        public boolean isSelected = false;
    }
}
