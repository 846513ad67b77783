/*
 * Holds the name and phone text views and both count buttons of one erector row, cached as its
 * tag.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.adapter;

import android.widget.Button;
import android.widget.TextView;

public class DErectorHolder {

    TextView d_erector_list_item_tv_name;
    TextView d_erector_list_item_tv_tele;
    Button d_erector_list_item_btn_unfinished;
    Button d_erector_list_item_btn_finished;
}
