/*
 * Shows one installer's task list. It reads the installer id, name and task type from the
 * launching intent, titles the screen as completed or unfinished tasks, and adds a
 * DManagerOrderListFragment built from those values to its container. The back icon closes the
 * screen.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseFragmentActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;

/**
 * 安装师任务列表
 */
public class DManagerOrderListActivity extends BaseFragmentActivity implements View.OnClickListener {


    @ViewInject(id = R.id.d_manager_order_list_fragment_contaniner)
    private LinearLayout d_manager_order_list_fragment_contaniner;
    private int installerId;
    private String installerName;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds the title, back icon and fragment container that setUpView looks up.
        setContentView(R.layout.d_manager_order_list_activity);


    }
    private TextView tv_title;

    @Override
    protected void setUpView() {
        Intent intent = getIntent();
        // Missing extras fall back to -1 for the id and the type. Any type other than 2, including
        // -1, gets the unfinished-tasks title.
        installerId = intent.getIntExtra("installerId",-1);
        type =  intent.getIntExtra("type",-1);
        installerName =  intent.getStringExtra("installername");
        tv_title = (TextView)findViewById(R.id.tv_title);
        if(type==2){
            tv_title.setText("已完成任务");
        }else{
            tv_title.setText("未完成任务");
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the system recreates the activity, the fragment manager has already restored the
        // list fragment, so a new one is added only when the container is empty; otherwise two
        // lists would stack.
        if (fragmentManager.findFragmentById(R.id.d_manager_order_list_fragment_contaniner) == null) { // 系统重建页面时列表已恢复
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            DManagerOrderListFragment orderListFragment = new DManagerOrderListFragment(type,installerId,installerName);
            transaction.add(R.id.d_manager_order_list_fragment_contaniner,orderListFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
