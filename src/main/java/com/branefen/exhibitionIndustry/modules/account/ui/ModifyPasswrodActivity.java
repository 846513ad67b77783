/*
 * Lets a signed-in user change their password. The three entered fields are checked locally, then
 * a modify-password request is sent. On success the user is signed out locally, the login screen
 * is opened, and a server logout request is fired with its result ignored. Views are bound through
 * field annotations, and setUpView makes this activity the click handler for back and save.
 */
package com.branefen.exhibitionIndustry.modules.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.Config;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.lidroid.xutils.http.RequestParams;

public class ModifyPasswrodActivity extends BaseActivity implements View.OnClickListener {

	
	@ViewInject(id = R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(id = R.id.tv_original_pw)
	private TextView tvOriginalPw;
	
	@ViewInject(id = R.id.tv_pw)
	private TextView tvPw;
	
	@ViewInject(id = R.id.tv_pw_again)
	private TextView tvPwAgain;
    
    @ViewInject(id = R.id.save_btn)
    private Button save_btn;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_activity);
	}

    @Override
    protected void setUpView() {
        iv_back.setOnClickListener(this);
        tv_title.setText("修改密码");
        save_btn.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.save_btn:
			modifyPW();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order: new and confirmation must match, then the current password and
	 * then the new one must pass the length check with bounds 6 and 16. The first failure shows a
	 * toast and returns, so no request is sent. For example, "abc" typed twice passes the match
	 * check but fails the length check.
	 */
	private void modifyPW() {
		String original = tvOriginalPw.getText().toString().trim();
		String newPW = tvPw.getText().toString().trim();
		String confirmNewPW = tvPwAgain.getText().toString().trim();

		if (!newPW.equals(confirmNewPW)) {
			doToast(R.string.account_modify_pw_not_same);
			return;
		}
		if (!Tools.checkStrLenRight(original, 6, 16)) {
			doToast(R.string.forget_new_hint_1);
			return;
		}
		if (!Tools.checkStrLenRight(newPW, 6, 16)) {
			doToast(R.string.forget_new_hint_1);
			return;
		}
		// The stored login type is sent along with both passwords.
		String loginType = Config.getUserInfo(this).getLoginType();
		RequestParams params = ParamsUtil.getModifyPw(loginType,
				original, newPW);
		httpRequest(params, BaseEntity.class, call_back_modify_pw);

	}
	
	RequestResultCallBack call_back_modify_pw = new RequestResultCallBack() {
		@Override
		public void onSuccess(BaseEntity result, String json) {
			// Only code 0 counts as success; any other code shows the server's message.
			if (result.getCode() == 0) {
				doToast("密码修改成功，请重新登陆");
				// The local session is cleared and the login screen started before the logout
				// request goes out, and both of its callbacks are empty.
				UserManager.logoutUser();
				NavigatorUtil.INSTANCE.startLoginActivity(ModifyPasswrodActivity.this, true);
				RequestParams params=ParamsUtil.getLoginOut();
				httpRequest(params, BaseEntity.class, new RequestResultCallBack() {
					@Override
					public void onSuccess(BaseEntity result, String json) {}
					@Override
					public void onFailure(int errorCode, String errorMsg) {}
				});
			} else {
				doToast(result.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			doToast(errorMsg);
		}
	};
}
