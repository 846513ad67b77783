/*
 * Shows a sample picture with a description, both named by intent extras, and on the right top-bar
 * action returns RESULT_OK to the caller. setUpView loads the image through initView and closes
 * the screen when required extras are missing or no bitmap can be produced. The decoded bitmap is
 * kept in mBitmap so goBack and onDestroy can recycle it.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 图片示例界面
 */
public class ImageExampleActivity extends BaseActivity implements CommonTopBarView.TopBarListener {
    private final String tag = ImageExampleActivity.class.getSimpleName();

    public static final int REQUEST_CODE_IMG_EXAMPLE = 21;


    private ImageView mBg;
    private TextView mTvDesc;

    // 图片描述
    public static final String INTENT_IMG_DESC = "intent_image_desc";
    // 图片路径
    public static final String INTENT_IMG_PATH = "intent_image_path";

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_example_layout);
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
    }

    @Override
    protected void setUpView() {
        initTopView();
        mBg = findViewById(R.id.iv_img_example);
        mTvDesc = findViewById(R.id.tv_tips);
        // A false result means there is nothing to show, so the screen reports the failure and
        // closes at once.
        if (!initView()) {
            doToast(String.format("初始化失败，请稍后重试。错误码:%d", 1048577));
            goBack();
        }
    }

    private void initTopView() {
        CommonTopBarView mTopBar = findViewById(R.id.topbar);
        mTopBar.setListener(this);
        mTopBar.setLeftText("图片采集");
        mTopBar.setRightText("下一步");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化默认值
     *
     * @return 校验结果
     */
    private boolean initView() {
        Bundle args = getIntent().getExtras();
        if (args == null) return false;
        String desc = args.getString(INTENT_IMG_DESC, "");
        String path = args.getString(INTENT_IMG_PATH, "");
        // Both extras are required; a missing key reads as the empty default and fails the same
        // way as an empty value.
        if (desc.isEmpty() || path.isEmpty()) {
            Logger.e(tag, "图片描述或者路径为空！");
            return false;
        }
        mBitmap = BitmapFactory.decodeFile(path);
        if (mBitmap == null) {
            Logger.e(tag, "解码图片失败:" + path);
            // An unreadable path falls back to the launcher icon, so initView returns false only
            // when both decodes fail.
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        if (mBitmap == null) {
            Logger.e(tag, "无法设置图片");
            return false;
        }
        mBg.setImageBitmap(mBitmap);
        mTvDesc.setText(desc);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLeftClick() {
        goBack();
    }

    @Override
    public void onRightClick() {
        goNext();
    }

    private void goBack() {
        // Detaches the bitmap from the view before recycling so the view never draws a recycled
        // bitmap.
        mBg.setImageResource(0);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        finish();
    }

    private void goNext() {
        // The result is set before goBack calls finish so that it reaches the calling activity.
        setResult(RESULT_OK);
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check skips a bitmap that goBack has already recycled, so it is not
        // recycled a second time.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
