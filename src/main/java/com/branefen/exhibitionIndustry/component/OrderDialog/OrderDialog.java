/*
 * Builds an order-detail dialog whose visible rows depend on two integer codes, role and state,
 * given to the constructor. The constructor inflates the layout into a Dialog and looks up every
 * row container and value view. It then fills the five rows shown in every case and runs one setUp
 * method per remaining row and for the confirm button, each showing or hiding its part by role and
 * state. The dialog is not shown here, so callers use the public mdialog. Tapping close cancels
 * the dialog, while tapping confirm hands the dialog and the stored arg to the registered
 * callback.
 */
package com.branefen.exhibitionIndustry.component.OrderDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailModel;

/**
 * 订单详情
 */
@SuppressLint("InflateParams")
public class OrderDialog  implements View.OnClickListener {
	private Context mContext;
	/**
	 * Public so the caller can show and dismiss the dialog; the constructor only sets its content.
	 */
	public Dialog mdialog;
	private View dialogView;
	
	private EOrderDetailModel model;
	/**
	 * role and state are read once, by the setUp methods during construction; nothing later
	 * reapplies them to the rows.
	 */
	private int role;
	private int state;
	/**
	 * Not read by this class except to be passed back unchanged to the callback when confirm is
	 * tapped, so one listener can tell dialogs apart.
	 */
	private int arg;
	
	private LinearLayout e_orderlist_detail_dialog_ll_uname;
	private LinearLayout e_orderlist_detail_dialog_ll_ctype;
	private LinearLayout e_orderlist_detail_dialog_ll_ccolor;
	private LinearLayout e_orderlist_detail_dialog_ll_cnum;
	private LinearLayout e_orderlist_detail_dialog_ll_createtime;
	private LinearLayout e_orderlist_detail_dialog_ll_needtime;
	private LinearLayout e_orderlist_detail_dialog_ll_receivetime;
	private LinearLayout e_orderlist_detail_dialog_ll_installtime;
	private LinearLayout e_orderlist_detail_dialog_ll_installadd;
	private LinearLayout e_orderlist_detail_dialog_ll_installer;
	private LinearLayout e_orderlist_detail_dialog_ll_shop_name;
	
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
	private TextView e_orderlist_detail_dialog_tv_shop_name;
	
	private Button e_orderlist_detail_dialog_btn_sure;
	private ImageView e_orderlist_detail_dialog_iv_close;

	// 相应点击的回调接口
	private OnClickListener onClickListener;

	/**
	 * Must be called before the confirm button can be tapped, because onClick invokes the listener
	 * without a null check.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Example trace for role 11001, state 2: the need time, receive time, address and shop rows
	 * show. The create time, install time and installer rows and the confirm button are hidden.
	 */
	public OrderDialog(Context context, EOrderDetailModel model, int state, int role, int arg) { // 点击回调标志
		mContext = context;
		mdialog = new Dialog(mContext, R.style.Dialog_Style);
		dialogView = LayoutInflater.from(mContext).inflate(R.layout.e_orderlist_detail_dialog, null);
		mdialog.setContentView(dialogView);
		
		this.model = model;
		this.state = state;
		this.role = role;
		this.arg = arg;
		
		// Both lookup methods must run before the setUp calls, since those write into the fields
		// assigned here.
		initContainer();
		initTextView();
		
		setUpCommonDetail();
		setUpDetailFromState();
	}

	private void initContainer() {
		// 订单详情条目
		e_orderlist_detail_dialog_ll_uname = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_uname);
		e_orderlist_detail_dialog_ll_ctype = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_ctype);
		e_orderlist_detail_dialog_ll_ccolor = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_ccolor);
		e_orderlist_detail_dialog_ll_cnum = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_cnum);
		e_orderlist_detail_dialog_ll_createtime = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_createtime);
		e_orderlist_detail_dialog_ll_needtime = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_needtime);
		e_orderlist_detail_dialog_ll_receivetime = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_receivetime);
		e_orderlist_detail_dialog_ll_installtime = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_installtime);
		e_orderlist_detail_dialog_ll_installadd = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_installadd);
		e_orderlist_detail_dialog_ll_installer = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_installer);
		e_orderlist_detail_dialog_ll_shop_name = (LinearLayout) dialogView.findViewById(R.id.e_orderlist_detail_dialog_ll_shop_name);

		// 关闭按钮
		e_orderlist_detail_dialog_iv_close = (ImageView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_iv_close);
		// The close image and the confirm button share this object as listener, and onClick tells
		// them apart by view id.
		e_orderlist_detail_dialog_iv_close.setOnClickListener(this);

		// 确认按钮
		e_orderlist_detail_dialog_btn_sure = (Button) dialogView.findViewById(R.id.e_orderlist_detail_dialog_btn_sure);
		e_orderlist_detail_dialog_btn_sure.setOnClickListener(this);
	}
	
	private void initTextView() {
		// 订单详情内容
		e_orderlist_detail_dialog_tv_order_num = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_order_num);
		e_orderlist_detail_dialog_tv_uname = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_uname);
		e_orderlist_detail_dialog_tv_ctype = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_ctype);
		e_orderlist_detail_dialog_tv_ccolor = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_ccolor);
		e_orderlist_detail_dialog_tv_cnum = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_cnum);
		e_orderlist_detail_dialog_tv_createtime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_createtime);
		e_orderlist_detail_dialog_tv_needtime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_needtime);
		e_orderlist_detail_dialog_tv_receivetime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_receivetime);
		e_orderlist_detail_dialog_tv_installtime = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_installtime);
		e_orderlist_detail_dialog_tv_installadd = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_installadd);
		e_orderlist_detail_dialog_tv_installer = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_installer);
		e_orderlist_detail_dialog_tv_shop_name = (TextView) dialogView.findViewById(R.id.e_orderlist_detail_dialog_tv_shop_name);
	}
	
	// 设置详情显示
	private void setUpCommonDetail() {
		e_orderlist_detail_dialog_tv_order_num.setText(model.getWorkorderNo());
		e_orderlist_detail_dialog_tv_uname.setText(model.getCustomerName());
		e_orderlist_detail_dialog_tv_ctype.setText(model.getCarType());
		e_orderlist_detail_dialog_tv_ccolor.setText(model.getColor());
		e_orderlist_detail_dialog_tv_cnum.setText(model.getFrameNo());
	}
	
	// 设置其他根据不同状态的布局
	private void setUpDetailFromState() {
		setUpCreateTime();
		setUpNeedtime();
		setUpReceiveTime();
		setUpInstallTime();
		setUpInstallAdress();
		setUpInstaller();
		setUpBtn();
		setUpShopName();
	}
	
	/** 设置下单时间显示 */
	private void setUpCreateTime() {
		// Only role 11002 sees the create-time row; every other role gets it set to GONE so it
		// takes no space.
		if (role == 11002) {
			e_orderlist_detail_dialog_ll_createtime.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_tv_createtime.setText(model.getCreateTime());
		} else {
			e_orderlist_detail_dialog_ll_createtime.setVisibility(View.GONE);
		}
	}
	
	/** 设置要求安装时间显示 */
	private void setUpNeedtime() {
		// Role 11002 always sees this row, and role 11001 only in states 1 and 2. The row shows
		// getInstallTime, while the install-time row below shows getActivationTime.
		if (role == 11002) {
			e_orderlist_detail_dialog_ll_needtime.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_tv_needtime.setText(model.getInstallTime());
		} else if (role == 11001 && (state == 1 || state == 2)) {
			e_orderlist_detail_dialog_ll_needtime.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_tv_needtime.setText(model.getInstallTime());
		} else {
			e_orderlist_detail_dialog_ll_needtime.setVisibility(View.GONE);
		}
	}
	
	/** 设置订单接收时间显示 */
	private void setUpReceiveTime() {
		// Role 11002 shows it in states 2 and 4, and role 11001 in states 2 and 7. For any other
		// role this method changes nothing, so the row keeps whatever visibility the layout
		// declares.
		if (role == 11002) {
			if (state == 4 || state == 2) {
				e_orderlist_detail_dialog_ll_receivetime.setVisibility(View.VISIBLE);
				e_orderlist_detail_dialog_tv_receivetime.setText(model.getReceiveTime());
			} else {
				e_orderlist_detail_dialog_ll_receivetime.setVisibility(View.GONE);
			}
		} else if (role == 11001) {
			if (state == 2 || state == 7) {
				e_orderlist_detail_dialog_ll_receivetime.setVisibility(View.VISIBLE);
				e_orderlist_detail_dialog_tv_receivetime.setText(model.getReceiveTime());
			} else {
				e_orderlist_detail_dialog_ll_receivetime.setVisibility(View.GONE);
			}
		}
	}
	
	/** 设置订单激活时间显示 */
	private void setUpInstallTime() {
		// Shown only in state 4 for role 11002 and in state 6 for role 11001. As with the
		// receive-time row, other roles leave the layout's own visibility.
		if (role == 11002) {
			if (state == 4) {
				e_orderlist_detail_dialog_ll_installtime.setVisibility(View.VISIBLE);
				e_orderlist_detail_dialog_tv_installtime.setText(model.getActivationTime());
			} else {
				e_orderlist_detail_dialog_ll_installtime.setVisibility(View.GONE);
			}
		} else if (role == 11001) {
			if (state == 6) {
				e_orderlist_detail_dialog_ll_installtime.setVisibility(View.VISIBLE);
				e_orderlist_detail_dialog_tv_installtime.setText(model.getActivationTime());
			} else {
				e_orderlist_detail_dialog_ll_installtime.setVisibility(View.GONE);
			}
		}
	}
	
	/** 设置安装地址显示 */
	private void setUpInstallAdress() {
		// Role 11001 sees the address in every state; role 11002 only in state 0.
		if (role == 11001) {
			e_orderlist_detail_dialog_ll_installadd.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_tv_installadd.setText(model.getInstallationAddress());
		} else if (role == 11002 && state == 0) {
			e_orderlist_detail_dialog_ll_installadd.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_tv_installadd.setText(model.getInstallationAddress());
		} else {
			e_orderlist_detail_dialog_ll_installadd.setVisibility(View.GONE);
		}
	}

	/** 设置安装人员显示 */
	private void setUpInstaller() {
		// For role 11002 in any state but 0, the row is shown even when the installer name is
		// empty.
		if (role == 11002) {
			if (state != 0) {
				e_orderlist_detail_dialog_ll_installer.setVisibility(View.VISIBLE);
				e_orderlist_detail_dialog_tv_installer.setText(model.getInstallerName());
			} else {
				// In state 0 the row appears only when the name is neither null nor empty, since
				// TextUtils.isEmpty checks both.
				if (!TextUtils.isEmpty(model.getInstallerName())) {
					e_orderlist_detail_dialog_ll_installer.setVisibility(View.VISIBLE);
					e_orderlist_detail_dialog_tv_installer.setText(model.getInstallerName());
				} else {
					e_orderlist_detail_dialog_ll_installer.setVisibility(View.GONE);
				}
			}
		} else {
			e_orderlist_detail_dialog_ll_installer.setVisibility(View.GONE);
		}
	}

	/** 设置安装门店 */
	private void setUpShopName() {
		// Uses the same state test as the need-time row for role 11001 and the same state-0 test
		// as the address row for role 11002.
		if (role == 11001 && (state == 1 || state == 2)) {
			e_orderlist_detail_dialog_ll_shop_name.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_tv_shop_name.setText(model.getShopName());
		} else if (role == 11002 && state == 0) {
			e_orderlist_detail_dialog_ll_shop_name.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_tv_shop_name.setText(model.getShopName());
		} else {
			e_orderlist_detail_dialog_ll_shop_name.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.e_orderlist_detail_dialog_iv_close:
			// cancel rather than dismiss, so any cancel listener a caller set on mdialog also
			// fires before the dialog closes.
			mdialog.cancel();
			
			break;
		case R.id.e_orderlist_detail_dialog_btn_sure:
			// The dialog is not closed here. The callback decides whether to dismiss it, using the
			// dialog and arg it receives.
			onClickListener.onClick(mdialog, arg);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Callback for the confirm button, kept separate from View.OnClickListener so it can pass the
	 * dialog and the constructor's arg.
	 */
	public interface OnClickListener {
		void onClick(Dialog dialog, int arg);
	}
	
	/** 设置按钮有无显示状态 */
	private void setUpBtn() {
		// Confirm appears only for role 11002 in state 0 or 3. Example: role 11002, state 3 and
		// workorder status 1 give a visible but disabled button, while status 2 gives an enabled
		// one.
		if (role == 11002 && (state == 0 || state == 3)) {
			e_orderlist_detail_dialog_btn_sure.setVisibility(View.VISIBLE);
			e_orderlist_detail_dialog_btn_sure.setEnabled(model.getWorkorderStatus() != 1);
		} else {
			e_orderlist_detail_dialog_btn_sure.setVisibility(View.GONE);
		}
	}
}
