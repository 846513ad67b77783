/*
 * Shows every detail of one order in a dialog with no conditional rows. The constructor inflates a
 * separate layout into a Dialog, looks up all value views and fills each one straight from the
 * model, so those two steps must run in that order. The only interaction is the close image, which
 * dismisses the dialog; there is no confirm button or callback. Callers show the dialog through
 * the public mdialog.
 */
package com.branefen.exhibitionIndustry.component.OrderDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailModel;

/**
 * 激活订单详情
 */
@SuppressLint("InflateParams")
public class OrderDialogActivation implements View.OnClickListener {
	private Context mContext;
	/**
	 * Public so the caller can show it; the constructor only sets its content view.
	 */
	public Dialog mdialog;
	private View dialogView;
	
	private EOrderDetailModel model;
	
	private TextView e_orderlist_detail_dialog_tv_order_num;
	private TextView e_orderlist_detail_dialog_tv_uname;
	private TextView e_orderlist_detail_dialog_tv_ctype;
	private TextView e_orderlist_detail_dialog_tv_ccolor;
	private TextView e_orderlist_detail_dialog_tv_cnum;
	private TextView e_orderlist_detail_dialog_tv_createtime;
	private TextView e_orderlist_detail_dialog_tv_needtime;
	private TextView e_orderlist_detail_dialog_tv_receivetime;
	private TextView e_orderlist_detail_dialog_tv_installtime;
	private TextView e_orderlist_detail_dialog_tv_installadd;
	private TextView e_orderlist_detail_dialog_tv_installer;
	private TextView e_orderlist_detail_dialog_tv_shopname;
	private TextView e_orderlist_detail_dialog_tv_700;
	private TextView e_orderlist_detail_dialog_tv_702;
	
	private ImageView e_orderlist_detail_dialog_iv_close;

	/**
	 * Unlike OrderDialog, takes no role, state or arg, so every row of the layout is filled
	 * whatever the order's state.
	 */
	public OrderDialogActivation(Context context, EOrderDetailModel model) {
		mContext = context;
		mdialog = new Dialog(mContext, R.style.Dialog_Style);
		dialogView = LayoutInflater.from(mContext).inflate(R.layout.e_orderlist_activation_detail_dialog, null);
		mdialog.setContentView(dialogView);
		
		this.model = model;
		
		// Must come before setUpCommonDetail, which writes into the views found here; in the other
		// order those fields would still be null when setText runs.
		initTextView();
		
		setUpCommonDetail();
	}

	private void initTextView() {
		// 订单详情内容
		e_orderlist_detail_dialog_tv_order_num = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_order_num);
		e_orderlist_detail_dialog_tv_uname = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_uname);
		e_orderlist_detail_dialog_tv_shopname = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_shopname);
		e_orderlist_detail_dialog_tv_ctype = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_ctype);
		e_orderlist_detail_dialog_tv_ccolor = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_ccolor);
		e_orderlist_detail_dialog_tv_cnum = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_cnum);
		e_orderlist_detail_dialog_tv_createtime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_createtime);
		e_orderlist_detail_dialog_tv_needtime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_needtime);
		e_orderlist_detail_dialog_tv_receivetime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_receivetime);
		e_orderlist_detail_dialog_tv_installtime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_installtime);
		e_orderlist_detail_dialog_tv_installadd = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_installadd);
		e_orderlist_detail_dialog_tv_installer = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_installer);
		e_orderlist_detail_dialog_tv_700 = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_700);
		e_orderlist_detail_dialog_tv_702 = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_702);
		
		// 关闭按钮
		e_orderlist_detail_dialog_iv_close = (ImageView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_iv_close);
		// Registering this object means onClick below receives taps on the close image.
		e_orderlist_detail_dialog_iv_close.setOnClickListener(this);
	}
	
	// 设置详情显示
	private void setUpCommonDetail() {
		// Each getter result goes straight into setText with no visibility change. A row whose
		// value the model lacks still shows, with empty text, instead of being hidden.
		e_orderlist_detail_dialog_tv_order_num.setText(model.getWorkorderNo());
		e_orderlist_detail_dialog_tv_uname.setText(model.getCustomerName());
		e_orderlist_detail_dialog_tv_shopname.setText(model.getShopName());
		e_orderlist_detail_dialog_tv_ctype.setText(model.getCarType());
		e_orderlist_detail_dialog_tv_ccolor.setText(model.getColor());
		e_orderlist_detail_dialog_tv_cnum.setText(model.getFrameNo());
		e_orderlist_detail_dialog_tv_createtime.setText(model.getCreateTime());
		e_orderlist_detail_dialog_tv_needtime.setText(model.getInstallTime());
		e_orderlist_detail_dialog_tv_receivetime.setText(model.getReceiveTime());
		// The install-time view shows getActivationTime, as in OrderDialog, while the need-time
		// view above shows getInstallTime.
		e_orderlist_detail_dialog_tv_installtime.setText(model.getActivationTime());
		e_orderlist_detail_dialog_tv_installadd.setText(model.getInstallationAddress());
		e_orderlist_detail_dialog_tv_installer.setText(model.getInstallerName());
		// The two views named by number take getSn and getSubSn respectively.
		e_orderlist_detail_dialog_tv_700.setText(model.getSn());
		e_orderlist_detail_dialog_tv_702.setText(model.getSubSn());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.e_orderlist_detail_dialog_iv_close:
			// dismiss rather than the cancel used in OrderDialog, so a cancel listener on mdialog
			// is not triggered when closing here.
			mdialog.dismiss();
			
			break;

		default:
			break;
		}
	}
}
