/*
 * Screen that loads a vehicle list from the server, lets the user search it by one of four fields,
 * and returns the tapped vehicle to the calling screen. setUpView reads the "command" extra, wires
 * up the views and sends the first request with index 0 and a single-space term. Each request runs
 * asynchronously, and this activity is its own callback, so onSuccess or onFailure closes the
 * loading dialog. onSuccess stores the list and binds it to the adapter. The item click reads the
 * same list, puts the vehicle's name, stand number and joined device SNs into a result, and
 * finishes.
 */
package com.branefen.exhibitionIndustry.modules.passwordfindcar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.modules.account.model.CarListModel;
import com.branefen.exhibitionIndustry.modules.account.model.CarList_ItemInformation;
import com.branefen.exhibitionIndustry.modules.account.model.DeviceInformation;
import com.branefen.exhibitionIndustry.modules.register.adapter.CarInformationListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 车辆信息列表
 */
public class CarInformationlistActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {
    private ListView listview;
    private LinearLayout ll_topbar_back;
    private TextView spinner_tv,spinner_tv0,spinner_tv1,spinner_tv2,spinner_tv3;
    private LayoutInflater inflater;
    private View searchspinner_pop;
    private PopupWindow search_pop;
    /**
     * Read once in setUpView from the launching intent's extras and sent with every request, so
     * callers must always supply a "command" extra.
     */
    private String command;
    /**
     * A single space is sent on the first, unfiltered load. A search overwrites it with the
     * trimmed text from the input box.
     */
    private String term=" ";
    /**
     * 0 means the initial unfiltered load, and 1 to 4 pick the search field. onSuccess tests index
     * != 0 to decide whether an empty result shows the no-data panel.
     */
    private int index=0;
    /**
     * Replaced on every successful response. Item clicks index into it, so it must stay the same
     * list the current adapter was built from.
     */
    private List<CarList_ItemInformation> vehicleList;
    private RelativeLayout nodata_rel,search_icon_rel;
    private ImageView search_icon;
    private EditText sousuo_et;
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_informationlist);
    }

    @Override
    protected void setUpView() {
        command=this.getIntent().getExtras().getString("command");
        spinner_tv=findViewById(R.id.spinner_tv);
        spinner_tv.setOnClickListener(this);
        ll_topbar_back=findViewById(R.id.ll_topbar_back);
        ll_topbar_back.setOnClickListener(this);
        nodata_rel=findViewById(R.id.nodata_rel);
        search_icon_rel=findViewById(R.id.search_icon_rel);
        search_icon_rel.setOnClickListener(this);
        search_icon=findViewById(R.id.search_icon);
        search_icon.setOnClickListener(this);
        sousuo_et=findViewById(R.id.sousuo_et);
        listview=findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("name",vehicleList.get(position).getName());
                bundle.putString("standno", vehicleList.get(position).getStandno());
                // SNs are joined with "|". For example, devices with SNs "A", "B" and "C" give
                // "A|B|C", one device gives just its SN, and an empty device list gives "".
                String sn="";
                for (int i=0;i<vehicleList.get(position).getDevice().size();i++){
                    if (sn.equals("")){
                        sn=vehicleList.get(position).getDevice().get(i).getSn();
                    }else{
                        sn=sn+"|"+vehicleList.get(position).getDevice().get(i).getSn();
                    }
                }
                bundle.putString("sn", sn);
                intent.putExtras(bundle);
                // The caller receives the bundle keys "name", "standno" and "sn" under this result
                // code.
                setResult(NavigatorUtil.RESULT_CODE_SUCCESS,intent);
                finish();
            }
        });
        // First load: index is still 0 and term is " ", so the full list is requested.
        requestCarlist();
    }
    private void requestCarlist() {
        Map<String, String> mapRequest = ParamsUtil.requestCarList(command,index,term);
        showLoadingDialog("获取车辆列表，请稍后");
        httpPost(mapRequest, CarListModel.class, this);
    }
    /**
     * A new popup is inflated on every tap of the selector. The spinner_tv0 to spinner_tv3 and
     * search_pop fields always point to the newest one, and onClick dismisses that one.
     */
    private void showSearchPop() {
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); //加载view
        searchspinner_pop = inflater.inflate(R.layout.searchspinner_pop, null);
        spinner_tv0 = searchspinner_pop.findViewById(R.id.spinner_tv0);
        spinner_tv1 =  searchspinner_pop.findViewById(R.id.spinner_tv1);
        spinner_tv2 =  searchspinner_pop.findViewById(R.id.spinner_tv2);
        spinner_tv3 =  searchspinner_pop.findViewById(R.id.spinner_tv3);
        spinner_tv0.setOnClickListener(this);
        spinner_tv1.setOnClickListener(this);
        spinner_tv2.setOnClickListener(this);
        spinner_tv3.setOnClickListener(this);
        search_pop = new PopupWindow(searchspinner_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        search_pop.setFocusable(false);
        // A transparent background together with outside touch lets a tap outside the
        // non-focusable popup close it without it taking focus from the input box.
        search_pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        search_pop.setOutsideTouchable(true);
        search_pop.showAsDropDown(spinner_tv, 0, 0);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_topbar_back:
                finish();
                break;
            case R.id.spinner_tv:
                showSearchPop();
                break;
            case R.id.spinner_tv0:
                // Each option copies its label into spinner_tv and sets the matching hint. The
                // search branch later compares that label with string resources to choose index.
                spinner_tv.setText(spinner_tv0.getText());
                sousuo_et.setHint(getResources().getString(R.string.input_tips));
                search_pop.dismiss();
                break;
            case R.id.spinner_tv1:
                spinner_tv.setText(spinner_tv1.getText());
                sousuo_et.setHint(getResources().getString(R.string.input_tips1));
                search_pop.dismiss();
                break;
            case R.id.spinner_tv2:
                spinner_tv.setText(spinner_tv2.getText());
                sousuo_et.setHint(getResources().getString(R.string.input_tips2));
                search_pop.dismiss();
                break;
            case R.id.spinner_tv3:
                spinner_tv.setText(spinner_tv3.getText());
                sousuo_et.setHint(getResources().getString(R.string.input_tips3));
                search_pop.dismiss();
                break;
            case R.id.search_icon:
            case R.id.search_icon_rel:
                term=sousuo_et.getText().toString().trim();
                if (term==null||term.equals("")){
                    doToast("请输入搜索关键字");
                }else{
                    // The label picks the index. For example, a label equal to
                    // R.string.frame_number gives index 2. If the label matches none of the four
                    // strings, index keeps its previous value, which is 0 before any option has
                    // been chosen.
                    if (spinner_tv.getText().toString().trim().equals(getResources().getString(R.string.application_number))){
                        index=1;
                    }else if(spinner_tv.getText().toString().trim().equals(getResources().getString(R.string.frame_number))){
                        index=2;
                    }else if(spinner_tv.getText().toString().trim().equals(getResources().getString(R.string.name))){
                        index=3;
                    }else if(spinner_tv.getText().toString().trim().equals(getResources().getString(R.string.equipment_sn))){
                        index=4;
                    }
                    // Each search re-runs the same request with the new index and term and
                    // replaces the whole list.
                    requestCarlist();
                }

                break;

        }
    }
    @Override
     public void onSuccess(BaseEntity baseEntity, String response) {
        closeLoadingDialog();
        // Code 0 means success. Any other code shows the server's message and leaves the current
        // list and visibility as they were.
        if (baseEntity.getCode() == 0) {
            CarListModel carListModel = (CarListModel) baseEntity;
            vehicleList =  carListModel.getVehicleList();
            // After a search (index != 0), an empty or null result shows the toast and no-data
            // panel and hides the list. On the initial load, the list view is shown and bound even
            // when the list is empty.
            if (index!=0){
                if (vehicleList==null || vehicleList.size()==0){
                    doToast("没有搜索到匹配的车辆数据");
                    nodata_rel.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    return;
                }
            }
            listview.setVisibility(View.VISIBLE);
            nodata_rel.setVisibility(View.GONE);
            CarInformationListAdapter carInformationListAdapter=new CarInformationListAdapter(CarInformationlistActivity.this,vehicleList);
            listview.setAdapter(carInformationListAdapter);
        } else {
            doToast(baseEntity.getMessage());
        }

    }

    @Override
    public void onFailure(int errorNo, String message) {
        // Closes the dialog opened in requestCarlist and shows the error message. The list on
        // screen is not changed.
        closeLoadingDialog();
        doToast(message);
    }
}
