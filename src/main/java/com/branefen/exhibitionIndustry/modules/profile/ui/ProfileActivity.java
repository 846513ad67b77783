/*
 * Shows the installer's profile page with account details fetched from the server, the installed
 * version, and rows leading to other screens. onCreate reads the login type that getData later
 * sends. setUpView wires the click listeners, shows the version and fires the profile request,
 * whose reply fills the name, merchant and phone fields. Tapping the version row asks the server
 * for the current release, and a newer one opens an update dialog whose finished download is
 * handed to the installer. Logging out clears the session and opens the login screen.
 */
package com.branefen.exhibitionIndustry.modules.profile.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.profile.model.AppUpdateModel;
import com.branefen.exhibitionIndustry.modules.profile.model.profileModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import me.solbelio.gullinkambi.Net.Base.Model.BaseFileDownModel;
import me.solbelio.gullinkambi.Tools;
import me.solbelio.gullinkambi.UI.Dialog.AskDialog;
import me.solbelio.gullinkambi.Update.Callback.UpdateCallback;
import me.solbelio.gullinkambi.Update.UpdateHelper;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener{

	@ViewInject(id = R.id.profile_tv_username)
	private TextView profile_tv_username;// 用户名
	@ViewInject(id = R.id.profile_tv_shop)
	private TextView profile_tv_shop;//商户名字
	@ViewInject(id = R.id.profile_ll_modify_pw)
	private RelativeLayout profile_ll_modify_pw;// 修改密码
	@ViewInject(id = R.id.profile_rl_guide)
	private RelativeLayout profile_rl_guide;// 新手指引
	@ViewInject(id = R.id.profile_rl_version)
	private RelativeLayout profile_rl_version;// 版本信息
	@ViewInject(id = R.id.profile_tv_version)
	private TextView profile_tv_version;// 版本信息
	@ViewInject(id = R.id.profile_exit)
	private Button profile_exit;// 注销登陆
	@ViewInject(id = R.id.profile_tv_tele)
	private TextView profile_tv_tele;// 手机号
	@ViewInject(id = R.id.private_test)
     private TextView mtvPrivateTest;
	/**
	 * Login type of the stored user, sent with the account-info request.
	 */
	private String loginType;
	/**
	 * Installed versionCode, kept for the update check; it stays 0 if the package lookup in
	 * setUpView fails.
	 */
	private int versionCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginType = UserManager.getUserInfo().getLoginType();
		setContentView(R.layout.profile_activity);
	}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking: this call is matched by the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Reply to getData. The cast to profileModel relies on getData asking for profileModel.class;
	 * code 0 fills the views, and any other code shows the server message.
	 */
	RequestResultCallBack call_back_profile= new RequestResultCallBack() {
		@Override
		public void onSuccess(BaseEntity baseEntity, String jsonResponse) {
			if(baseEntity.getCode()==0){
				setDetail((profileModel) baseEntity);
			} else {
				doToast(baseEntity.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			doToast(msg);
		}
	};

	RequestResultCallBack call_back_version = new RequestResultCallBack() {
		@Override
		public void onSuccess(BaseEntity baseEntity, String jsonResponse) {
			if (baseEntity.getCode() == 0) {
				// The cast relies on the version request naming AppUpdateModel.class. The local
				// versionCode is set before isNewVersion is asked, so the comparison uses this
				// install's version.
				AppUpdateModel model = (AppUpdateModel) baseEntity;
				model.setLocalVersion(versionCode);
				if (model.isNewVersion()) {// 有新版本时提示更新，下载完成后安装
					// The download target is the cache path plus the package name plus ".apk"; for
					// example, package com.example.app gives <cache path>com.example.app.apk.
					new UpdateHelper(updateCallback).showUpdateDialog(ProfileActivity.this,
							AppConstants.SDCARD_CACHE_DOWNLOAD_PATH + getPackageName() + ".apk", model);
				}
			} else {
				doToast(baseEntity.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			doToast(msg);
		}
	};

	/**
	 * Only a finished download is acted on: the file goes to the installer with
	 * NavigatorUtil.REQUEST_CODE, while start, progress, cancel, failure and the dialog buttons
	 * are ignored.
	 */
	UpdateCallback updateCallback = new UpdateCallback() {
		@Override
		public void onDownloadSuccess(BaseFileDownModel model) {
			Tools.getInstance().installApk(ProfileActivity.this, model.getFile(), NavigatorUtil.REQUEST_CODE);
		}

		@Override
		public void onDownloadStart(BaseFileDownModel model) {}
		@Override
		public void onDownloadCancel(BaseFileDownModel model) {}
		@Override
		public void onDownloadFailure(BaseFileDownModel model) {}
		@Override
		public void onProgressUpdate(int progress, int max) {}
		@Override
		public void onUserClickOK() {}
		@Override
		public void onUserClickIgnore() {}
		@Override
		public void onUserClickCancel() {}
	};

	@Override
	protected void setUpView() {
		// version stays null if the package lookup throws, and the formatted texts below then show
		// "null" in its place.
		String version = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The private-test label appears only when ServerPort.isPrivate is set, with the version
		// name placed in front of the label text.
		if (ServerPort.isPrivate) {
			mtvPrivateTest.setVisibility(View.VISIBLE);
			mtvPrivateTest.setText(String.format("%s内测版本",version));
		}
		initTopView();
		profile_ll_modify_pw.setOnClickListener(this);
		profile_exit.setOnClickListener(this);
		profile_rl_version.setOnClickListener(this);
		profile_rl_guide.setOnClickListener(this);
		profile_tv_version.setText(getString(R.string.profile_versoin, version));
		findViewById(R.id.profile_ll_activationed).setOnClickListener(this);
		findViewById(R.id.profile_ll_modify_phone).setOnClickListener(this);
		// The profile request goes out on every setUpView run, and its reply lands in
		// call_back_profile.
		getData();
	}

	private void initTopView() {
		CommonTopBarView topView = (CommonTopBarView) findViewById(R.id.topbar);
		topView.setListener(this);
		topView.hideTopRightBar();
		topView.setLeftText("安装师个人信息");
	}

	/**
	 * Routes each row to its screen. The version row posts the version request instead, and the
	 * exit button asks for confirmation first.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.profile_ll_activationed://安装师已激活服务单
				NavigatorUtil.INSTANCE.startMyOrderListActivity(this);
				break;
			case R.id.profile_ll_modify_phone://修改绑定手机
				NavigatorUtil.INSTANCE.startModifyBindPhoneActivity(this);
				break;
			case R.id.profile_ll_modify_pw:// 修改密码
				NavigatorUtil.INSTANCE.startModifyPWActivity(this);
				break;
			case R.id.profile_exit:// 退出登录
				showExitDialog();
				break;
			case R.id.profile_rl_guide:// 新手引导
				NavigatorUtil.INSTANCE.startGuideActivity(this);
				break;
			case R.id.profile_rl_version:// 版本信息，检查更新
				httpPost(ParamsUtil.getCurrentVersion(), AppUpdateModel.class, call_back_version);
				break;
			default:
				break;
		}
	}

	private void showExitDialog() {
		// Confirm clears the stored user and then opens the login screen with the flag true; the
		// negative button does nothing.
		showAskDialog("注销账户", "确定注销账户吗？", "确定", "否", new AskDialog.IAskDialogCallback() {
			@Override
			public void onPositiveClick() {
				UserManager.logoutUser();
				NavigatorUtil.INSTANCE.startLoginActivity(ProfileActivity.this, true);
			}

			@Override
			public void onNegativeClick() {

			}

			@Override
			public void onNeutralClick() {

			}

		});

	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	/**
	 * Copies the merchant name, mobile and name from the reply into the three text views.
	 */
	private void setDetail(profileModel info){
		profile_tv_shop.setText(info.getMerchantName());
		profile_tv_tele.setText(info.getMobile());
		profile_tv_username.setText(info.getName());
	}

	private void getData(){
		httpPost(ParamsUtil.getAccountInfo(loginType), profileModel.class, call_back_profile);
	}
}
