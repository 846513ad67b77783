/*
 * Shows one image slot of an order and takes it through pick, compress, upload and delete, keeping
 * mStatus and the on-screen buttons in step. A dialog chooses camera or gallery, and the host
 * (IUploadImgListener) returns the result through onPickImageResult. CompressTask then shrinks the
 * image in the background, and onUploadClick sends it with LargeFileNetTools. The compressed path
 * and the server-side image name are stored in the app config, keyed by order id and item ID. On a
 * later launch initData reads them back and restores Prepare or Success. Upload requests are
 * tagged with the item ID so that delete, destroy and cancelRequest can abort them.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.activation.model.LocalUploadImgInfoModel;
import com.branefen.exhibitionIndustry.modules.activation.model.UploadImgModel;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import me.solbelio.gullinkambi.File.FileTools;
import me.solbelio.gullinkambi.Image.ImageTools;
import me.solbelio.gullinkambi.Model.BaseModel;
import me.solbelio.gullinkambi.Net.Base.Callback.BaseCallBack;
import me.solbelio.gullinkambi.Net.LargeFileNetTools;

/*
 * 上传图片控件
 */
public class UploadImgItemView extends FrameLayout implements View.OnClickListener, SelectImgDialog.ISelectImgDialogListener {
    private final String tag = UploadImgItemView.class.getSimpleName();
    //相机拍照
    public final static int PICK_CAMERA = 1;
    //从相册中选择
    public final static int PICK_GALLERY = 2;
    //主路径
    private String mMainPath;
    //拍照后照片的存储路径
    private String mCameraPath;
    //压缩完的图片路径
    private String mCompressedPath;
    private ImageView mIv;
    private ImageView mIvOk;
    private LinearLayout mLlUpload;
    private LinearLayout mLlDel;
    private TextView mTvDel;
    private LinearLayout mLlTakePhoto;
    private TextView mTvUpload;
    private TextView mTvTips;
    private Bitmap mBitmap;
    //上传状态
    private UPLOAD_STATUS mStatus;
    //上下文
    private Context mContext;
    //对外的监听器
    private IUploadImgListener mListener;
    /**
     * Every upload and cancel call uses String.valueOf of the item ID as its tag, so these calls
     * refer to the same request.
     */
    private LargeFileNetTools mLargeTools;
    /**
     * Cached record for this slot; an empty server name means the compressed file exists but has
     * not been uploaded.
     */
    private LocalUploadImgInfoModel.UploadImgStatusModel mStatusModel;

    /**
     * 照片上传状态
     */
    public enum UPLOAD_STATUS {
        Pick,//初始状态，需要从拍照或者相册拾取照片
        Prepare,//准备上传图片
        Uploading,//正在上传照片
        Failure,//上传图片失败
        Success//上传图片成功
    }

    /**
     * Item data that supplies the order id, ID, original image path, description, frame number and
     * view type used throughout.
     */
    private LocalUploadImgInfoModel.ImageItem mViewModel;

    /**
     * The model and listener are assigned before initView and initData because initData reads
     * mViewModel and expects the views created in initView.
     */
    public UploadImgItemView(Context context, IUploadImgListener listener, LocalUploadImgInfoModel.ImageItem model) {
        super(context);
        mViewModel = model;
        this.mListener = listener;
        initView(context);
        initData();
    }

    private void initView(Context context) {
        mContext = context;
        mLargeTools = new LargeFileNetTools(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_image_progressbar, null);
        mIv = (ImageView) view.findViewById(R.id.bg_img);
        mIvOk = (ImageView) view.findViewById(R.id.iv_status_ok);
        mLlUpload = (LinearLayout) view.findViewById(R.id.ll_upload);
        mLlDel = (LinearLayout) view.findViewById(R.id.ll_delete);
        mLlTakePhoto = (LinearLayout) view.findViewById(R.id.ll_take_photo);
        mTvTips = (TextView) view.findViewById(R.id.tv_tips);
        mTvUpload = (TextView) view.findViewById(R.id.tv_upload);
        mTvDel = (TextView) view.findViewById(R.id.tv_delete);
        //事件
        mLlTakePhoto.setOnClickListener(this);
        mLlUpload.setOnClickListener(this);
        mLlDel.setOnClickListener(this);
        addView(view);
    }

    private void initData() {
        // With order id A1 and item ID 3, mMainPath is the temp image folder plus "A1/", and
        // mCameraPath is that folder plus "3.jpg".
        mMainPath = String.format("%s%s/", AppConstants.SDCARD_TEMP_IMG_PATH, mViewModel.getOrderId());
        mCameraPath = String.format(Locale.CHINA, "%s%d.jpg", mMainPath, mViewModel.getID());
        // A non-null cache means an earlier session compressed an image for this order and item.
        mStatusModel = getCache();
        //存储这张照片的绝对路径
        String fileName;
        if (mStatusModel == null) {
            //不是崩溃恢复，而是正常流程，这张照片没选择过
            mStatusModel = new LocalUploadImgInfoModel.UploadImgStatusModel();
            mStatus = UPLOAD_STATUS.Pick;
            Logger.d(tag, "正常流程，没有缓存需要恢复");
            // With no cache the item's original image is shown as a placeholder.
            fileName = mViewModel.getPath();
        } else {
            //需要获取到用户最后选择的图片路径
            fileName = mStatusModel.getCompressImgPath();
            mCompressedPath = mStatusModel.getCompressImgPath();
            Logger.d(tag, "崩溃恢复流程，本地图片为:" + mStatusModel.getCompressImgPath() + "远程图片:" + mStatusModel.getServerImgName());
            // CompressTask stores an empty server name, so a non-empty one appears only after a
            // successful upload; that case restores Success.
            if (mStatusModel.getServerImgName().isEmpty()) {
                //图片没有上传成功
                mStatus = UPLOAD_STATUS.Prepare;
            } else {//说明图片已经在服务器上了！
                mStatus = UPLOAD_STATUS.Success;
            }
        }
        // If decoding fails the slot falls back to Pick and the file is deleted; in the no-cache
        // branch that file is mViewModel.getPath().
        mBitmap = BitmapFactory.decodeFile(fileName);
        if (mBitmap != null) {
            mIv.setImageBitmap(mBitmap);
        } else {
            //这张图片解析失败
            mStatus = UPLOAD_STATUS.Pick;
            boolean deleteResult = new File(fileName).delete();
            Logger.e(tag, "解码图片:" + fileName + "失败，删除它，是否成功?" + deleteResult);
        }
        //根据用户上传的图片的描述设置描述
        mTvTips.setText(mViewModel.getDescription());
        //恢复状态
        restoreStatus();
    }

    /**
     * 恢复上传的状态
     */
    private void restoreStatus() {
        // initData only ever produces Pick, Prepare or Success, so Uploading and Failure need no
        // branch here.
        if (mStatus == UPLOAD_STATUS.Pick) {
            showTakePhotoButton();
        } else if (mStatus == UPLOAD_STATUS.Prepare) {
            hideTakePhotoButton();
        } else if (mStatus == UPLOAD_STATUS.Success) {
            //已上传成功，直接显示成功状态
            setUploadSuccess();
        }
    }

    /**
     * 获取本地缓存
     */
    private LocalUploadImgInfoModel.UploadImgStatusModel getCache() {
        // The record is looked up by order id and item ID, the same keys saveStatusToConfig writes
        // with.
        return GLApplication.getInstance().mConfigHelper.getUploadImgName(mViewModel.getOrderId(), mViewModel.getID());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_take_photo:
                //拍照按钮点击
                onPickImageBtnClick();
                break;
            case R.id.ll_upload:
                //上传按钮点击
                if (mStatus == UPLOAD_STATUS.Failure) {
                    Logger.d(tag, "当前状态是失败");
                    onRetryClick();
                } else {
                    onUploadClick();
                }
                break;
            case R.id.ll_delete:
                //删除控件
                onDeleteClick();
                break;
        }
    }

    public UPLOAD_STATUS getStatus() {
        return mStatus;
    }

    private void onUploadClick() {
        // The button stays disabled during the request; only the failure path (showRetryButton)
        // turns it back on.
        mLlUpload.setEnabled(false);
        //请求一发出就是上传中，删除或退出时要取消它
        mStatus = UPLOAD_STATUS.Uploading;
        //封装请求参数
        RequestParams uploadParams = ParamsUtil.getUploadImage(mViewModel.getOrderId(), mViewModel.getFrameNo(), new File(mCompressedPath), mViewModel.getViewType());
        // Same ID tag that onDeleteClick, onDestroy and cancelRequest use to cancel.
        String tag = String.valueOf(mViewModel.getID());
        //发起上传请求
        mLargeTools.uploadForGLSX(ServerPort.SERVER_ADDRESS, tag, uploadParams, UploadImgModel.class, uploadCallback);
    }

    /**
     * 上传图片的回调
     */
    BaseCallBack uploadCallback = new BaseCallBack() {
        @Override
        public void onSuccess(BaseModel model, String msg) {
            UploadImgModel uploadImgModel = (UploadImgModel) model;
            // Code 0 means accepted; saving both paths lets a restart restore this slot straight
            // to Success.
            if (uploadImgModel.getCode() == 0) {
                //保存一下成功上传照片的服务器侧的名字
                mStatusModel.setCompressImgPath(mCompressedPath);
                mStatusModel.setServerImgName(uploadImgModel.getImageName());
                saveStatusToConfig(mStatusModel);
                setUploadSuccess();
            } else {
                Logger.e(tag, "上传图片失败:" + msg);
                mStatus = UPLOAD_STATUS.Failure;
                // Setting Failure makes the next upload-button click go through onRetryClick.
                showRetryButton();
                ((BaseActivity) mContext).doToast(uploadImgModel.getMessage());
            }
        }

        @Override
        public void onFailure(BaseModel model, String msg) {
            Logger.e(tag, "上传图片失败：" + msg);
            // Transport failure is handled the same way as a non-zero server code: Failure status,
            // retry button and a toast of the model's message.
            mStatus = UPLOAD_STATUS.Failure;
            showRetryButton();
            ((BaseActivity) mContext).doToast(model.getMessage());
        }

        private void showRetryButton() {
            mLlUpload.setEnabled(true);
            mTvUpload.setText("重试");
        }

        @Override
        public void onProgress(int progress) {
            // Progress is shown as text, for example 42 becomes "42%".
            mStatus = UPLOAD_STATUS.Uploading;
            mTvUpload.setText(progress + "%");
        }
    };

    /**
     * 重新上传
     */
    private void onRetryClick() {
        //改变控件状态
        mTvUpload.setText("上传中");
        //重新上传
        onUploadClick();
    }

    private void onDeleteClick() {
        // An in-flight upload is cancelled by its ID tag before the delete goes on.
        if (mStatus == UPLOAD_STATUS.Uploading) {
            //正在上传图片，要先取消再删除
            String tag = String.valueOf(mViewModel.getID());
            mLargeTools.cancelRequest(tag);
        }
        //判断本地是否上传过，如果上传过，那么需要去服务器删除
        if (mStatusModel.getServerImgName() == null || mStatusModel.getServerImgName().isEmpty()) {
            Logger.d(tag, "没有上传到服务器，直接删除");
            goDeleteImg();
        } else {
            Logger.d(tag, "上传到服务器，需要请求服务器删除");
            Map<String, String> imgMap = ParamsUtil.getDeleteImg(mStatusModel.getServerImgName(), mViewModel.getViewType());
            // The delete button is disabled and relabelled until callBack_delete_img restores it.
            mLlDel.setEnabled(false);
            mTvDel.setText("删除中");
            ((BaseActivity) mContext).httpPost(imgMap, BaseEntity.class, callBack_delete_img);
        }
    }

    //正式删除图片操作，未上传或服务器删除成功时调用
    private void goDeleteImg() {
        //保存恢复状态
        saveStatusToConfig(null);
        //状态修改为用户选择状态
        mStatus = UPLOAD_STATUS.Pick;
        //隐藏上传成功状态控件
        mIvOk.setVisibility(GONE);
        //清空图片
        mIv.setImageResource(0);
        // The ImageView is cleared before the bitmap is recycled, so it no longer holds the
        // recycled bitmap; the original item image is then reloaded as a placeholder and the
        // compressed file removed.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            //回收bitmap
            mBitmap.recycle();
        }
        //将Bitmap替换为原始文件
        mBitmap = BitmapFactory.decodeFile(mViewModel.getPath());
        if (mBitmap != null) {
            mIv.setImageBitmap(mBitmap);
        }
        //删除本地的压缩文件
        FileTools.getInstance().deleteFileOrFolder(mCompressedPath);
        //恢复选择图片状态
        showTakePhotoButton();
    }

    /**
     * 请求删除图片接口的回调
     */
    RequestResultCallBack callBack_delete_img = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String s) {
            mTvDel.setText("删除");
            // Only code 0 runs the local cleanup; any other code keeps the server state and
            // re-enables delete.
            if (baseEntity.getCode() == 0) {
                goDeleteImg();
            } else {
                mLlDel.setEnabled(true);
                ((BaseActivity) mContext).doToast("删除失败:" + baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int i, String s) {
            mTvDel.setText("删除");
            mLlDel.setEnabled(true);
            Logger.e(tag, "删除图片失败:" + s);
            ((BaseActivity) mContext).doToast("删除失败:" + s);
        }
    };

    /**
     * 拍照按钮点击时候
     */
    private void onPickImageBtnClick() {
        // The dialog calls back onDialogTakePhoto or onDialogSelectGallery on this view.
        SelectImgDialog dialog = new SelectImgDialog(mContext);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * 拍照按钮
     */
    @Override
    public void onDialogTakePhoto() {
        if (mListener != null) {
            // The camera path is passed out so the host can have the photo written there;
            // onPickImageResult later reads that same path.
            mListener.onImagePick(PICK_CAMERA, mViewModel, mCameraPath);
        }
    }

    /**
     * 拾取相册
     */
    @Override
    public void onDialogSelectGallery() {
        if (mListener != null) {
            // For the gallery no target path is given; the host must pass the chosen file's path
            // to onPickImageResult.
            mListener.onImagePick(PICK_GALLERY, mViewModel, null);
        }
    }

    public int getViewID() {
        return mViewModel.getID();
    }

    /**
     * 拾取照片结果
     */
    public void onPickImageResult(int type, String path) {
        // For camera picks the path argument is ignored and mCameraPath is used.
        if (type == PICK_CAMERA) {
            path = mCameraPath;
        }
        // A null gallery path only logs; status and buttons stay as they were.
        if (path != null) {
            Logger.d(tag, "选择的相片路径:" + path);
            //压缩这张照片 （&& 更新状态）
            new CompressTask().execute(path);
        } else {
            Logger.e(tag, "选择的照片为空！");
        }
    }

    /**
     * 显示拍照按钮
     */
    private void showTakePhotoButton() {
        mLlTakePhoto.setVisibility(VISIBLE);
        mLlUpload.setVisibility(GONE);
        mLlDel.setVisibility(GONE);
        mTvUpload.setText("上传");
    }

    /**
     * 隐藏拍照按钮，显示上传与删除按钮
     */
    private void hideTakePhotoButton() {
        mLlTakePhoto.setVisibility(GONE);
        mLlUpload.setVisibility(VISIBLE);
        mLlUpload.setEnabled(true);
        mLlDel.setVisibility(VISIBLE);
        mLlDel.setEnabled(true);
        mTvUpload.setText("上传");
    }

    /**
     * 上传成功状态
     */
    private void setUploadSuccess() {
        // Success shows the tick and disables upload with the text "完成", while delete stays
        // enabled so an uploaded image can be removed from the server.
        mStatus = UPLOAD_STATUS.Success;
        mIvOk.setVisibility(VISIBLE);
        mLlUpload.setVisibility(VISIBLE);
        mLlDel.setVisibility(VISIBLE);
        mLlTakePhoto.setVisibility(GONE);
        mTvUpload.setText("完成");
        mLlUpload.setEnabled(false);
        mLlDel.setEnabled(true);
    }

    /**
     * 当前ui销毁时候
     */
    public void onDestroy() {
        // Only an Uploading slot has a request to cancel; the image is then cleared before its
        // bitmap is recycled.
        if (mStatus == UPLOAD_STATUS.Uploading) {
            //若当前正在上传文件，退出则取消请求
            String tag = String.valueOf(mViewModel.getID());
            mLargeTools.cancelRequest(tag);
        }
        mIv.setImageResource(0);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * 保存状态到本地配置
     */
    private void saveStatusToConfig(LocalUploadImgInfoModel.UploadImgStatusModel model) {
        // goDeleteImg passes null here for this order and item.
        GLApplication.getInstance().mConfigHelper.saveUploadImgName(mViewModel.getOrderId(), mViewModel.getID(), model);
    }

    /**
     * 从外部取消请求
     */
    public void cancelRequest() {
        // Uses the same ID tag as the upload request.
        String tag = String.valueOf(mViewModel.getID());
        mLargeTools.cancelRequest(tag);
    }

    /**
     * 压缩任务
     */
    class CompressTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String path = params[0];
            // Runs off the UI thread; the compressed file is written into mMainPath and its path
            // is returned.
            return ImageTools.getInstance().compressImage(mContext, path, new File(mMainPath));
        }

        @Override
        protected void onPostExecute(String compressedPath) {
            super.onPostExecute(compressedPath);
            Logger.d(tag, "压缩后的图片路径为：" + compressedPath);
            // mCompressedPath is updated even if the new file fails to decode; the status, buttons
            // and cache change only when decoding succeeds.
            mCompressedPath = compressedPath;
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mIv.setImageResource(0);
                mBitmap.recycle();
            }
            mBitmap = BitmapFactory.decodeFile(compressedPath);
            if (mBitmap != null) {
                mIv.setImageBitmap(mBitmap);
                mStatus = UPLOAD_STATUS.Prepare;
                hideTakePhotoButton();
                //保存到本地缓存
                mStatusModel.setCompressImgPath(mCompressedPath);
                // An empty server name marks the new image as not yet uploaded, which initData
                // reads as Prepare.
                mStatusModel.setServerImgName("");
                saveStatusToConfig(mStatusModel);
            }
        }
    }

    /**
     * The host launches the camera or gallery and must then call onPickImageResult on the same
     * view, with the type it was given.
     */
    public interface IUploadImgListener {
        /**
         * @param type  拾取照片方式
         * @param model 当前进行拾取照片的这个ItemView对应的视图数据model
         * @param path  当前进行拾取照片的这个ItemView对应的图片文件路径
         */
        void onImagePick(int type, LocalUploadImgInfoModel.ImageItem model, String path);
    }

}
