/*
 * Shows a full-screen sequence of guide images chosen by guide id, and records for each id that
 * its guide was finished. The constructor loads the first image, and each tap on the button loads
 * the next one. After the last image, hideGuide stores the app's version name in the status store
 * under tag plus id, then dismisses the dialog and notifies the listener. autoShow reads that
 * stored value, so a finished guide is skipped and only the listener runs. If loading the first
 * image runs out of memory, autoShow does not show the dialog.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.db.DBManger;

public class GrayGuideDialog extends Dialog implements View.OnClickListener {

    private Context mContext; // 上下文
    private ImageView mIvBg; // 背景图层
    private ImageView mIvButton; // 了解按钮
    private final String tag = GrayGuideDialog.class.getSimpleName();
    /**
     * Ids 1, 2 and 5 select the mApplyOrder, mOrderInfo and mActivationDevice arrays; any other id
     * leaves nothing to show.
     */
    private int mGuideId = 1; // 引导页对应了的id
    private boolean canNext = false; // 是否有下一页
    /**
     * Index of the next image to load, advanced after each load.
     */
    private int mIndex = 0; // 显示的页数
    private Bitmap mCurrBitmap = null;
    private Bitmap mLastBitmap;

    private boolean isOutOfMemory = false;

    private final int[] mActivationDevice = {R.drawable.gray_guide_4
            , R.drawable.gray_guide_5, R.drawable.gray_guide_6, R.drawable.gray_guide_7, R.drawable.gray_guide_8
            , R.drawable.gray_guide_9}; // 激活设备的引导图灰度图

    private final int[] mApplyOrder = {R.drawable.gray_guide_1, R.drawable.gray_guide_2}; // 申请订单的引导图灰度图

    private final int[] mOrderInfo = {R.drawable.gray_guide_10, R.drawable.gray_guide_11}; // 我的订单的引导图灰度图


    /**
     * @param context
     * @param guideId 需要显示的弹窗对应的id
     */
    public GrayGuideDialog(Context context, int guideId, onGuideDialogListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.listener = listener;
        initView(context);
        this.mGuideId = guideId;
        // Only the first image is decoded here; an OutOfMemoryError sets isOutOfMemory so that
        // autoShow logs and skips showing.
        try {
            setData(guideId);
        } catch (OutOfMemoryError error) {
            isOutOfMemory = true;
            error.printStackTrace();
            System.gc();
        }


    }

    private void initView(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.common_gray_guide_dialog);
        mIvBg = (ImageView) findViewById(R.id.common_gray_guide_bg);
        mIvButton = (ImageView) findViewById(R.id.common_gray_guide_button);
        mIvButton.setOnClickListener(this);
    }

    private void setData(int id) {
        int[] resIds = null;

        switch (id) {
            case 1:
                resIds = mApplyOrder;
                break;
            case 2:
                resIds = mOrderInfo;
                break;

            case 5:
                resIds = mActivationDevice;
                break;
        }


        // An unknown id dismisses the dialog and leaves mIndex and canNext untouched, so canNext
        // stays false.
        if (resIds == null) {
            Logger.e( tag, "res为空!!");
            dismiss();
        } else {
            final int resId = resIds[mIndex];
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            mCurrBitmap =
                    BitmapFactory.decodeResource(mContext.getResources(), resId, options);
            mIvBg.setImageBitmap(mCurrBitmap);
            // The previous bitmap is recycled only after the new one is set on the view, so the
            // view is not left displaying a recycled bitmap.
            if (mLastBitmap != null && !mLastBitmap.isRecycled()) {
                mLastBitmap.recycle();
            }
            mLastBitmap = mCurrBitmap;
            mIndex++;
            // Example: the activation set has six images; after the sixth load mIndex is 6,
            // canNext becomes false, and the next tap finishes the guide.
            if (mIndex >= resIds.length) {
                canNext = false;
            } else {
                canNext = true;
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_gray_guide_button:
                if (canNext) {
                    setData(mGuideId);
                } else {
                    hideGuide();
                }
                break;
        }
    }

    /**
     * 隐藏引导
     */
    private void hideGuide() {
        String appVersion;
        try {
            // If the package is not found, the stored value is empty, which autoShow treats as not
            // yet shown, so the guide appears again.
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "";
        }
        DBManger manger = new DBManger(mContext);
        // Key example: guide id 2 is stored under GrayGuideDialog2.
        manger.putStatus(tag + mGuideId, appVersion);

        dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the guide can only be left through its button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 根据数据库中保存的状态决定是否弹出来
     */
    public void autoShow() {
        if (!isOutOfMemory) {
            final DBManger manger = new DBManger(mContext);
            String key = tag + mGuideId;
            String status = manger.getStatusValue(key);
            // Any non-empty stored value, whatever version it holds, marks the guide as done.
            if (status != null && !status.equals("")) {
                Logger.d( tag, "引导已将显示过了");
                if (listener != null) {
                    listener.onDismiss();
                }
            } else {
                show();
            }
        } else {
            Logger.e( tag, "内存溢出，不显示");
        }
    }

    @Override
    public void hide() {
        super.hide();
        mIvBg.setImageResource(0);
        if (mLastBitmap != null && !mLastBitmap.isRecycled()) {
            mLastBitmap.recycle();
        }
        if (mCurrBitmap != null && !mCurrBitmap.isRecycled()) {
            mCurrBitmap.recycle();
        }
    }

    public interface onGuideDialogListener {
        public void onDismiss();
    }

    private onGuideDialogListener listener;
}
