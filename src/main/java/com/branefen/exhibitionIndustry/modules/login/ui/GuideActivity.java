/*
 * Shows a three-page swipeable guide of full-size images, then leaves either into the login flow
 * or back to the caller. `onCreate` records the app version code, and `setUpView` decodes each
 * drawable into a bitmap. Those bitmaps are kept both in `mBitmapList` and in the `ImageView`s
 * handed to `GuideAdapter`, and the page listener shows the button only on the last page. The
 * button runs `leaveGuide`. On first run it clears the first-run flag, then tries the static
 * `autoLogin` when remember-password is set, falling back to the login screen. Otherwise it
 * releases the bitmaps through `clear` and finishes.
 */
package com.branefen.exhibitionIndustry.modules.login.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.encryption.DES;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.DeviceUtil;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.account.model.AccountModel;
import com.branefen.exhibitionIndustry.modules.login.adapter.GuideAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.Log.Gugugu;

public class GuideActivity extends BaseActivity implements View.OnClickListener {


    private static final String tag = GuideActivity.class.getSimpleName();

    @ViewInject(id = R.id.guide_view_pager)
    private ViewPager guide_view_pager;
    @ViewInject(id = R.id.guide_bt_back)
    private Button guide_bt_back;

    private int[] pics;
    private boolean isFirst;
    private List<View> views;
    private GuideAdapter adapter;
    private ArrayList<Bitmap> mBitmapList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        // Saved on every creation, so the config always holds the version code of the build that
        // last showed the guide.
        int versionCode = ETools.getLocalVersionCode(GuideActivity.this);
        GLApplication.getInstance().mConfigHelper.saveVersionCode(versionCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with `MobclickAgent.onPause` in `onPause` so the analytics library can time each
        // visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void setUpView() {
        mBitmapList = new ArrayList<>();
        // Read once here and used both for the button style below and for the exit path in
        // `leaveGuide`.
        isFirst = GLApplication.getInstance().mConfigHelper.getFirst();
        guide_bt_back.setOnClickListener(this);
        pics = new int[]{R.drawable.guide_e_1, R.drawable.guide_e_2, R.drawable.guide_e_3};

        if (isFirst) {
            guide_bt_back.setBackgroundResource(R.drawable.selector_guide_start_btn);
        } else {
            guide_bt_back.setBackgroundResource(R.drawable.selector_guide_back_btn);
        }

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        views = new ArrayList<>();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 1 decodes each image at full resolution. This is why every bitmap is
        // also stored in `mBitmapList`: `clear` can then recycle it explicitly.
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        for (int pic : pics) {
            ImageView img = new ImageView(this);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pic,opts);
            mBitmapList.add(bitmap);
            img.setLayoutParams(mParams);
            img.setImageBitmap(bitmap);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(img);
        }
        adapter = new GuideAdapter(views);
        guide_view_pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        guide_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2, so the button appears only on page 2 and
                // is hidden again on any swipe back.
                if (position == pics.length - 1) {
                    guide_bt_back.setVisibility(View.VISIBLE);
                } else {
                    guide_bt_back.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guide_bt_back) {
            leaveGuide();
        }
    }

    private void leaveGuide() {
        if (isFirst) {
            // The flag is cleared before navigating, so the next time this screen opens it takes
            // the back-button style and the plain finish path.
            GLApplication.getInstance().mConfigHelper.saveFirst(false);
            if (GLApplication.getInstance().mConfigHelper.getRemberPwd()) {
                // A true result only means the login request was sent. The callbacks then decide
                // between finishing and calling `toLogin`, so this method must return here instead
                // of also opening the login screen.
                if (autoLogin()) {
                    return;
                }
            }
            toLogin();
        } else {
            clear();
            finish();
        }
    }

    /**
     * 跳转登录界面
     **/
    private void toLogin() {
        clear();
        NavigatorUtil.INSTANCE.startLoginActivity(GuideActivity.this, false);
        finish();
    }

    /**
     * 自动登录
     **/
    private boolean autoLogin() {
        return autoLogin(this, new Runnable() {
            @Override
            public void run() {
                toLogin();
            }
        });
    }

    /**
     * 用保存的账号密码自动登录，欢迎页也用它
     *
     * @param toLogin 登录失败时打开登录页
     * @return 保存的用户信息不完整时返回false
     */
    static boolean autoLogin(final BaseActivity activity, final Runnable toLogin) {
        final AccountModel user = UserManager.getUserInfo();
        if (user == null) {
            Gugugu.d(tag, "自动登录参数不完整");
            return false;
        }
        if (TextUtils.isEmpty(user.getUserName())
                || TextUtils.isEmpty(user.getPassword())) {
            Gugugu.d(tag, "自动登录参数不完整");
            return false;
        }
        String deviceId = DeviceUtil.getDeviceId(activity);

        String pwd = null;
        try {
            pwd = DES.encrypt(user.getPassword(), "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String loginType;
        if (new FormatValidationTools().isEmail(user.getUserName())) {//邮箱登录
            loginType = "2";
        } else {
            loginType = "1";//手机号码登录
        }
        activity.httpPost(ParamsUtil.getLoginParam(user.getUserName(), pwd, loginType, deviceId, ""),
                AccountModel.class, new RequestResultCallBack() {
                    @Override
                    public void onSuccess(BaseEntity info, String jsonResponse) {
                        if (info.getCode() == 0) {
                            AccountModel account = (AccountModel) info;
                            // The returned account gets the locally stored plain password set on
                            // it before `saveUserMsg` stores it.
                            account.setPassword(user.getPassword());
                            activity.saveUserMsg(account);
                            if (account.getLoginType().equals("1")) {
                                NavigatorUtil.INSTANCE.startApplyOrderActivity(activity, false);
                            }
                            activity.finish();
                        } else {
                            activity.doToast(info.getMessage());
                            toLogin.run();
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        activity.doToast(message);
                        toLogin.run();
                    }
                });
        return true;
    }

    /**
     * Images are detached from the views before their bitmaps are recycled, so no view is left
     * holding a recycled bitmap. Calling this again is harmless: the list is already empty, and
     * the views no longer reference a bitmap.
     */
    private void clear() {
        for (View v : views) {
            if (v != null) {
                ((ImageView) v).setImageResource(0);
            }
        }

        for (Bitmap bmp: mBitmapList) {
            // Skips entries that are null or already recycled.
            if(bmp != null && !bmp.isRecycled()) {
                Logger.d(tag, "释放图片");
                bmp.recycle();
            }
        }
        mBitmapList.clear();
        System.gc();//建议系统回收内存。
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(tag, "onDestory");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The bitmaps are released on the back key before the key is passed to the
            // superclass's default handling.
            case KeyEvent.KEYCODE_BACK:
                clear();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
