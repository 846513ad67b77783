/*
 * Shows a list of photo slots for one order and lets the user fill each slot from the camera or
 * gallery before activation; the slot list comes from the server and is cached on external
 * storage. setUpView reads four required intent extras, then initCache sends the names of images
 * already cached to the server. get_img_info_callback decodes the returned images on a background
 * task, records the list in the config helper and builds one UploadImgItemView per entry. Tapping
 * a slot stores its ID, pick type and camera path and opens an example screen; onActivityResult
 * then starts the camera or gallery and routes the result to the matching slot. The right button
 * finishes with RESULT_OK only when every slot reports Success, while going back clears the temp
 * folder, first asking the server to delete uploads if any slot succeeded.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.Base64;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.common.ui.UploadImgItemView;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.activation.model.LocalUploadImgInfoModel;
import com.branefen.exhibitionIndustry.modules.activation.model.UploadImageInfoModel;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.solbelio.gullinkambi.Constant.GullinkambiConstant;
import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.File.FileTools;
import me.solbelio.gullinkambi.Image.ImageTools;
import me.solbelio.gullinkambi.Log.Gugugu;
import me.solbelio.gullinkambi.UI.Dialog.AskDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageActivity extends BaseActivity implements CommonTopBarView.TopBarListener, UploadImgItemView.IUploadImgListener, View.OnClickListener, BaseActivity.INetChangeListener {

    private final String tag = UploadImageActivity.class.getSimpleName();

    /**
     * Container whose children are all UploadImgItemView; several methods cast every child to that
     * type, so only item views may be added here.
     */
    private LinearLayout mLlImgList;

    /**
     * Pick type, slot ID and camera path of the slot the user last tapped, set together in
     * onImagePick and read when results come back in onActivityResult.
     */
    private int mPickType;

    private int mViewID;

    private String mCameraPath;

    /**
     * Taken from the intent extras in setUpView; orderType keys both the config entry and the
     * image cache folder, orderId names the temp folder, and frameNo with viewType identify the
     * uploads to delete on the server.
     */
    private String frameNo;
    private String orderId;
    private String orderType;
    private String viewType;

    /**
     * Runs after asking the server to delete all uploaded images; only a zero code clears the temp
     * folder and closes the screen with RESULT_CANCELED, otherwise the user stays here and sees
     * the server message.
     */
    RequestResultCallBack delete_all_image_callback = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity entity, String response) {
            closeLoadingDialog();
            if (entity.getCode() == 0) {
                clearCache();
            } else {
                doToast(entity.getMessage());
            }
        }

        @Override
        public void onFailure(int code, String response) {
            closeLoadingDialog();
            doToast(response);
        }
    };

    /**
     * Handles the image list response: a zero code hands the model to saveTask, which keeps the
     * loading dialog open until its onPostExecute; any other code or a failure closes the dialog
     * and shows the retry view instead of the list.
     */
    RequestResultCallBack get_img_info_callback = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity entity, String response) {
            UploadImageInfoModel model = (UploadImageInfoModel) entity;

            if (model.getCode() == 0) {
                hideLoadFailureView();
                saveTask.execute(model);

            } else {
                closeLoadingDialog();

                showLoadFailureView();
                doToast(model.getMessage());
            }
        }

        @Override
        public void onFailure(int code, String response) {
            closeLoadingDialog();

            doToast(response);
            showLoadFailureView();
        }

        // Decodes the Base64 text and writes the bytes to imgPath; empty text returns false
        // without touching the file, otherwise the result is whatever saveByteArrayToFile reports.
        private boolean saveToFile(String encodeStr, String imgPath) {
            if (FormatValidationTools.isEmpty(encodeStr)) {
                Logger.e(tag, "图片数据为空，无法保存到:" + imgPath);
                return false;
            }
            Logger.d(tag, String.format(Locale.CHINA, "保存图片到:%s => 长度为:%d", imgPath, encodeStr.length()));

            byte[] imgBytes = Base64.decode(encodeStr);//Base64解码
            File imgFile = new File(imgPath);
            return FileTools.getInstance().saveByteArrayToFile(imgBytes, imgFile);
        }

        // Stores the server's name and description list, each tagged with orderType, plus the
        // current time as JSON under the orderType key, then removes cached files the server did
        // not name. The map serves only as a name set; its values are always empty strings.
        private void saveToConfig(UploadImageInfoModel model) throws JSONException {
            JSONObject cacheInfo = new JSONObject();
            JSONArray imgInfoListArray = new JSONArray();

            HashMap<String, String> serverImgNames = new HashMap<>();

            for (UploadImageInfoModel.ImageInfoItem itemInfo : model.getImageInfoList()) {
                JSONObject itemInfoObj = new JSONObject();
                itemInfoObj.put("name", itemInfo.getImageName());
                itemInfoObj.put("orderType", orderType);
                serverImgNames.put(itemInfo.getImageName(), "");
                itemInfoObj.put("description", itemInfo.getImageDescribe());
                imgInfoListArray.put(itemInfoObj);
            }
            cacheInfo.put("list", imgInfoListArray);
            cacheInfo.put("cacheTime", System.currentTimeMillis());

            Logger.d(tag, "保存到配置文件中的JSON:" + cacheInfo.toString());
            GLApplication.getInstance().mConfigHelper.saveUploadImgInfo(orderType, cacheInfo.toString());

            //清除多余的混在文件夹中的图片数据
            String dirPath = String.format("%s%s/", AppConstants.SDCARD_IMG_CACHE_PATH, orderType);
            // Runs after every returned image was written, so a file from an earlier load survives
            // only if the server still lists its name.
            deleteExpireImage(dirPath, serverImgNames);

        }

        // Keeps files whose name exactly matches a returned image name and deletes every other
        // file in the folder; a null listing deletes nothing.
        private void deleteExpireImage(String dirPath, HashMap<String, String> serverImgNames) {
            ArrayList<File> imgFiles = FileTools.getInstance().getFileList(dirPath);
            if (imgFiles != null) {
                for (File img : imgFiles) {
                    if (serverImgNames.containsKey(img.getName())) {
                        Logger.d(tag, img.getName() + "包含在服务器返回的名字中");
                    } else {
                        boolean success = FileTools.getInstance().deleteFileOrFolder(img.getAbsolutePath());
                        Logger.e(tag, img.getName() + "不包含在服务器返回的名字中，删除它! 是否成功?" + success);
                    }
                }
            }
        }

        // Decodes off the main thread; onPostExecute reads the saved config back instead of using
        // the response, so the views are built from the same record a later initCache reads.
        AsyncTask<UploadImageInfoModel, Void, Void> saveTask = new AsyncTask<UploadImageInfoModel, Void, Void>() {

            // Target size passed to compressImage for each saved image.
            private final int IMG_WIDTH = 320;
            private final int IMG_HEIGHT = 480;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                closeLoadingDialog();
                LocalUploadImgInfoModel model = GLApplication.getInstance().mConfigHelper.getUploadImgInfo(orderType);
                if (model != null) {
                    initView(model);
                }
            }

            @Override
            protected Void doInBackground(UploadImageInfoModel... params) {
                // Entries missing a name or a description get no file, but saveToConfig still
                // lists them, so their slots appear without a cached image.
                for (UploadImageInfoModel.ImageInfoItem itemInfo : params[0].getImageInfoList()) {
                    Logger.d(tag, "名字为:" + itemInfo.getImageName() + " -- 描述为:" + itemInfo.getImageDescribe());
                    if (!FormatValidationTools.isEmpty(itemInfo.getImageName()) && !FormatValidationTools.isEmpty(itemInfo.getImageDescribe())) {
                        String imgDirPath = String.format("%s%s/", AppConstants.SDCARD_IMG_CACHE_PATH, orderType);
                        String imgPath = String.format("%s%s/%s", AppConstants.SDCARD_IMG_CACHE_PATH, orderType, itemInfo.getImageName());
                        // The name comes from the server and is joined into a path, so the result
                        // is checked first; a name such as ../x resolves outside the orderType
                        // folder and is skipped.
                        if (!isInsideFolder(imgDirPath, imgPath)) {
                            Logger.e(tag, "图片路径不在缓存目录中:" + imgPath);
                            continue;
                        }
                        ImageTools.getInstance().setImgFormat(itemInfo.getImageName());
                        String encodeStr = itemInfo.getImageData();
                        if (saveToFile(encodeStr, imgPath)) {
                            //压缩图片
                            //如果不成功，删除原图
                            try {
                                // The compressed path is only logged; any exception deletes the
                                // decoded file so a broken image does not stay in the cache.
                                String compressImgPath = ImageTools.getInstance().compressImage(UploadImageActivity.this, imgPath, IMG_WIDTH, IMG_HEIGHT);//将图片地址传到这个方法，返回的是压缩的图片地址
                                Logger.d(tag, String.format("图片%s 压缩后的路径为%s", imgPath, compressImgPath));
                            } catch (Exception e) {//catch到图片压缩遇到异常，删除压缩异常的图片
                                boolean success = FileTools.getInstance().deleteFileOrFolder(imgPath);
                                Gugugu.e(tag, String.format("解码图片%s失败，删除它? %s", imgPath, success));//报错的图片地址，是否成功标志
                            }
                        }
                    } else {
                        Logger.d(tag, "服务器返回的名字或者描述为空！");
                    }
                }

                // A JSON error only prints the stack trace; onPostExecute still runs and builds
                // views from whatever config entry already exists.
                try {//开始在配置文件中加入记录
                    saveToConfig(params[0]);//加入记录的数据
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_upload_image_activity);//设置布局id activation_upload_image_activity 这是上传图片布局
        // Registers this activity to receive onNetworkChange calls.
        setNetChangeListener(this);//监听网络是否连接正常
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));//上边状态栏
    }

    /**
     * Lets each slot view release its own resources; mLlImgList stays null when setUpView closed
     * the screen early for missing extras.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mLlImgList != null) {
            for (int i = 0; i < mLlImgList.getChildCount(); i++) {
                UploadImgItemView itemView = (UploadImgItemView) mLlImgList.getChildAt(i);
                itemView.onDestroy();
            }
        }
    }

    @Override
    protected void setUpView() {
        // Starts true and is ANDed with each check below, so any single empty extra makes it
        // false.
        boolean checkParames = true;

        Bundle bundle = getIntent().getExtras();//得到传过来的参数
        if (bundle != null) {
            frameNo = bundle.getString("intent_key_frame_no");
            orderId = bundle.getString("intent_key_order_id");
            orderType = bundle.getString("intent_key_order_type");
            viewType = bundle.getString("intent_key_view_tag");

            checkParames &= !FormatValidationTools.isEmpty(frameNo);//校验参数frameNo
            checkParames &= !FormatValidationTools.isEmpty(orderId);//校验参数orderId
            checkParames &= !FormatValidationTools.isEmpty(orderType);//校验参数orderType
            checkParames &= !FormatValidationTools.isEmpty(viewType);//校验参数viewType
        }

        // Missing extras close the screen before any view setup or network request starts.
        if (!checkParames) {
            doToast(R.string.common_parametes_lack);//toast缺少参数
            finish();
        } else {
            initTopView();//初始化标题

            findViewById(R.id.tv_load_failure).setOnClickListener(this);
            mLlImgList = findViewById(R.id.ll);

            initCache();
        }
    }

    private void initTopView() {
        CommonTopBarView topBarView = findViewById(R.id.topbar);
        topBarView.setListener(this);//在点击topbar位置的监听，监听在这个Activity中写了
        topBarView.showTopRightBar();

        topBarView.setRightText("激活");
        topBarView.setLeftText("照片采集");
    }

    /**
     * Copies the order's identifiers into each cached item before wrapping it in a view, so each
     * slot carries what its own upload needs; views are appended after any existing children.
     */
    private void initView(LocalUploadImgInfoModel model) {
        if (model != null) {

            for (LocalUploadImgInfoModel.ImageItem item : model.getList()) {
                item.setFrameNo(frameNo);
                item.setOrderId(orderId);
                item.setOrderType(orderType);
                item.setViewType(viewType);

                UploadImgItemView imgItemView = new UploadImgItemView(this, this, item);
                mLlImgList.addView(imgItemView);
            }
        }
    }

    /**
     * Collects names of cached images that still exist on disk and sends them with the request.
     * Example: items a.jpg (file present) and b.jpg (file missing) build "a.jpg," which the trim
     * below turns into "a.jpg"; with no config entry or no files the request carries an empty
     * string.
     */
    private void initCache() {
        showLoadingDialog("加载图片数据中，请稍后");

        StringBuffer cachedNames = new StringBuffer();
        LocalUploadImgInfoModel model = GLApplication.getInstance().mConfigHelper.getUploadImgInfo(orderType);
        if (model != null) {
            for (LocalUploadImgInfoModel.ImageItem item : model.getList()) {//这样就拿到了总的image的数据了
                File imgFile = new File(item.getPath());
                Logger.d(tag, "判断示例图片是否存在？" + item.getPath());
                if (imgFile.exists()) {
                    cachedNames.append(item.getName()).append(",");
                } else {
                    Logger.e(tag, "图片不存在！");
                }
            }
        }

        String imgNames = "";
        // Drops the trailing comma; an empty buffer leaves imgNames as the empty string.
        if (cachedNames.length() > 1) {
            imgNames = cachedNames.substring(0, cachedNames.length() - 1);
        }
        Logger.d(tag, "缓存的图片名字为:" + imgNames);
        getUploadImageInfo(imgNames);
    }

    private void getUploadImageInfo(String imgNames) {
        Map<String, String> params = ParamsUtil.getUploadImgInfo(orderType, imgNames);
        httpPost(params, UploadImageInfoModel.class, get_img_info_callback);
    }

    @Override
    public void onLeftClick() {
        goBack();
    }

    @Override
    public void onRightClick() {
        goNext();
    }

    /**
     * A successful exit also deletes the order's temp folder; any slot not in Success, or an empty
     * list, keeps the user on this screen.
     */
    private void goNext() {
        if (isAllUploadSuccess()) {
            setResult(Activity.RESULT_OK);
            clearTempFolder();
            finish();

        } else {
            doToast("请确保全部图片上传成功后再重试");
        }
    }

    /**
     * Only the positive button acts; the negative and neutral choices leave the screen as it is.
     */
    private void goBack() {
        showAskDialog("是否取消上传图片？", "取消后您需要重新选择图片", "是", "否",
                new AskDialog.IAskDialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Server cleanup is requested only when at least one slot reached Success;
                        // otherwise the local temp folder is cleared and the screen closes at
                        // once.
                        if (isUploadImageed()) {
                            showLoadingDialog("清除已上传图片中，请稍后", false);

                            Map<String, String> params = ParamsUtil.getDeleteAllImage(frameNo, viewType);
                            httpPost(params, BaseEntity.class, delete_all_image_callback);
                        } else {
                            clearCache();
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
    }

    private void clearCache() {
        clearTempFolder();

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Handles two rounds. An OK from the example screen starts the camera or gallery chosen in
     * onImagePick, and a later camera or gallery OK goes to the slot whose ID is in mViewID.
     * Results other than OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != ImageExampleActivity.REQUEST_CODE_IMG_EXAMPLE) {
                UploadImgItemView itemView = null;
                // When no ID matches, the loop ends on the last child, so itemView is null only
                // when the list is empty.
                for (int i = 0; i < mLlImgList.getChildCount(); i++) {
                    itemView = (UploadImgItemView) mLlImgList.getChildAt(i);
                    if (itemView.getViewID() == mViewID) {
                        break;
                    }
                }

                if (itemView != null) {
                    if (requestCode == GullinkambiConstant.REQUEST_CODE_PICK_GALLERY) {
                        itemView.onPickImageResult(UploadImgItemView.PICK_GALLERY, ImageTools.getInstance().getImageFromGallery(this, data));

                    } else if (requestCode == GullinkambiConstant.REQUEST_CODE_TAKE_PHOTO) {
                        // No image data is passed for the camera; the photo was requested to be
                        // saved at mCameraPath when takePhoto was called.
                        itemView.onPickImageResult(UploadImgItemView.PICK_CAMERA, null);

                    }
                } else {
                    Logger.e(tag, "ItemView为空！");
                    doToast("发生错误，请稍后重试");
                }

            } else {
                if (mPickType == UploadImgItemView.PICK_CAMERA) {
                    Logger.d(tag, "调用拍照，保存路径为:" + mCameraPath);
                    if (!ImageTools.getInstance().takePhoto(this, mCameraPath)) {
                        doToast("调用相机失败，请稍后重试");
                    }

                } else {
                    ImageTools.getInstance().pickGallery(this);
                }
            }
        }
    }

    /**
     * Called by a slot when tapped; the three stored values must survive until both activity
     * results arrive, and the example screen is shown before any camera or gallery.
     */
    @Override
    public void onImagePick(int type, LocalUploadImgInfoModel.ImageItem itemInfo, String cameraPath) {
        mViewID = itemInfo.getID();
        mCameraPath = cameraPath;
        mPickType = type;
        NavigatorUtil.INSTANCE.startImageExampleActivity(this, itemInfo);//加载示例图片
    }

    /**
     * Canonical paths resolve .. segments before comparing; appending the separator stops a
     * sibling such as cache/ab from matching base cache/a. Any IOException counts as outside.
     */
    private boolean isInsideFolder(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Empties and then removes the temp folder under SDCARD_TEMP_IMG_PATH, which is keyed by
     * orderId rather than orderType.
     */
    private void clearTempFolder() {
        String tempPath = String.format("%s%s/", AppConstants.SDCARD_TEMP_IMG_PATH, orderId);
        Logger.d(tag, "清空临时文件夹:" + tempPath);

        FileTools.getInstance().clearFolder(tempPath);
        FileTools.getInstance().deleteFileOrFolder(tempPath);
    }

    /**
     * Needs a non-empty list with every slot in Success; the first slot in any other status
     * returns false.
     */
    private boolean isAllUploadSuccess() {
        int count = mLlImgList.getChildCount();
        if (count == 0) {
            Logger.e(tag, "容器为空！");
            return false;

        } else {
            for (int i = 0; i < mLlImgList.getChildCount(); i++) {
                UploadImgItemView itemView = (UploadImgItemView) mLlImgList.getChildAt(i);
                if (itemView.getStatus() != UploadImgItemView.UPLOAD_STATUS.Success) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True as soon as one slot is in Success; an empty list gives false.
     */
    private boolean isUploadImageed() {
        int count = mLlImgList.getChildCount();
        if (count == 0) {
            Logger.e(tag, "容器为空！");
            return false;
        } else {
            for (int i = 0; i < mLlImgList.getChildCount(); i++) {
                UploadImgItemView itemView = (UploadImgItemView) mLlImgList.getChildAt(i);
                if (itemView.getStatus() == UploadImgItemView.UPLOAD_STATUS.Success) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The back key goes through the same confirmation as the left button and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The failure text doubles as a retry button that reloads the cache and the server list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_load_failure:
                initCache();
                break;
        }
    }

    /**
     * Shows the list and hides the retry text; showLoadFailureView below does the opposite.
     */
    private void hideLoadFailureView() {
        findViewById(R.id.sv_upload_img_list).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_load_failure).setVisibility(View.GONE);
    }

    private void showLoadFailureView() {
        findViewById(R.id.sv_upload_img_list).setVisibility(View.GONE);
        findViewById(R.id.tv_load_failure).setVisibility(View.VISIBLE);
    }

    /**
     * Asks each slot to cancel its own pending request; called when the network drops.
     */
    private void cancelAllRequest() {
        for (int i = 0; i < mLlImgList.getChildCount(); i++) {
            UploadImgItemView itemView = (UploadImgItemView) mLlImgList.getChildAt(i);
            itemView.cancelRequest();
        }
    }

    /**
     * On loss, shows a dialog with a settings shortcut and cancels each slot's request; on
     * reconnect only the dialog is closed, and nothing here restarts the cancelled uploads.
     */
    @Override
    public void onNetworkChange(boolean connected) {
        if (!connected) {
            showAskDialog("网络错误", "当前手机网络出现故障，请检查后重新上传图片。", "转到设置", new AskDialog.IAskDialogCallback() {
                @Override
                public void onPositiveClick() {
                    goNetworkSetting();
                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onNeutralClick() {

                }
            });

            cancelAllRequest();
        } else {
            closeAskDialog();
        }
    }
}
