/*
 * Shows a dialog with one message, passed in at construction. The layout is inflated and the
 * TextView is bound only in onCreate, so call setTextColor only after the dialog has been shown.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;

public class ShadowDialog extends Dialog {
    private String msgText;
    private TextView mTv;

    public ShadowDialog(Context context, String msgText) {
        super(context, R.style.Dialog_listview_style);
        this.msgText = msgText;
    }

    /**
     * Runs from onCreate after setContentView, because findViewById needs the inflated layout.
     */
    private void setupView() {
        mTv = (TextView) findViewById(R.id.tv_shadows_dialog_text);
        mTv.setText(msgText);
    }

    public void setTextColor(int color) {
        mTv.setTextColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shadows_layout);
        setupView();
    }

}
