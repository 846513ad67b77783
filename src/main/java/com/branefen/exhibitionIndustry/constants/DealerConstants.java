package com.branefen.exhibitionIndustry.constants;

public class DealerConstants {


    /**
     * Intent extra data key
     */
    public static String EXTRA_KEY_INSTALLER_ID = "installers_id";

}
