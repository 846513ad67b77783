/*
 * Runs the activation screen for one work order with two device serial numbers taken from the
 * launching intent. It has two timed progress bars: the first checks voltage and the second checks
 * the device position. When both checks succeed, it lets the user attach 3 to 4 photos and upload
 * them one after another. The first bar's start button sends a kick request, and reaching its
 * pre-complete point queries the voltage result. The second bar sends a position request and
 * starts a watchdog thread that reissues it. Results reach the views as CHandler messages, and the
 * screen tells the server the order passed once isVoltageSuccess and isGPSSuccess are both true.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.HttpRequest;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.Base64;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.common.ui.ColorProgressBar;
import com.branefen.exhibitionIndustry.common.ui.EColorProgressBar;
import com.branefen.exhibitionIndustry.common.ui.ImageSelectBar;
import com.branefen.exhibitionIndustry.modules.activation.model.VoltageModel;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the click listener for every button, as the listener for both progress bars (told apart
 * by the tag string passed in), and as the callback for image upload requests.
 */
public class MainActivationActivity extends BaseActivity implements View.OnClickListener, EColorProgressBar.IEcolorProgress, RequestResultCallBack {

	/**
	 * Log tag; CHandler keeps its own separate TAG.
	 */
	private final String TAG = MainActivationActivity.class.getSimpleName();
	
	/**
	 * Order number from the intent; every request in this screen sends it.
	 */
	private String mOrderNo;
	private String mSnId; //GT700_SN
	private String mSn2Id; //GT702SN
	
	private ProgressViewHolder progressHolder1; // 第一个进度条
	private ProgressViewHolder progressHolder2; // 第二个进度条
	
	/**
	 * Each tag string is set both on a bar's shared right-hand button and on the bar itself, so
	 * the click handler and the progress callbacks resolve to the same holder.
	 */
	private final String PG_TAG1 = "PG_TAG1"; // 进度条实例1的tag
	private final String PG_TAG2 = "PG_TAG2"; // 进度条实例2的tag
	
	private CHandler mHandler; // 更新进度条UI的handler
	
	private ImageSelectBar mImgBar; // 图片选择控件
	private Button mBtnSubmit; //提交按钮
	
	private TextView mTvActivationTips2;// 激活失败tips
	/**
	 * Filled from the kick response's startTime and passed to the voltage check; it stays empty if
	 * the kick reply has not arrived or failed.
	 */
	private String mBegTime = ""; // 开始时间
	
	private boolean isFromList = false; // 是否来自订单列表
	/**
	 * Shared between the watchdog thread and the retry callback, hence volatile; reset to 0 each
	 * time bar 2 starts, and both retry paths stop once it reaches 3.
	 */
	private volatile int mCheckPointCount = 0; // 检测位置次数
	
	/**
	 * Only ever set to true here; together with isGPSSuccess it gates enabling the image bar and
	 * calling verifyThrough.
	 */
	private boolean isVoltageSuccess = false; // 电压是否成功的
	private volatile boolean isGPSSuccess = false; // GPS位置是否成功
	private TextView mTvChatUs;
	
	private final int ERR_COLOR = Color.parseColor("#DB6D41"); //红色
	private final int SUCCESS_COLOR = Color.parseColor("#5ECE0E"); //绿色 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_activation_main_activiaty);
		// verifyParams has already shown a toast for the first missing value, so the screen just
		// closes.
		if(!verifyParams()){
			finish();
		}
	}
	
	@Override
	protected void setUpView() {
		
		// Created before any request can run, because setFinish and setFailed post to it.
		mHandler = new CHandler(this);
		
		initTopView();
		
		progressHolder1 = new ProgressViewHolder();
		progressHolder2 = new ProgressViewHolder();
		
		findViewById(R.id.activation_btn_submit).setOnClickListener(this);
		findViewById(R.id.tv_activation_top_tips2).setOnClickListener(this);;
		
		mTvActivationTips2 = ((TextView)findViewById(R.id.tv_activation_tips2));
		mBtnSubmit = (Button) findViewById(R.id.activation_btn_submit);
		mImgBar = (ImageSelectBar) findViewById(R.id.ll_upload_img_view);
		mTvChatUs = ((TextView)findViewById(R.id.tv_activiation_chatus));
		mTvChatUs.setOnClickListener(this);
		mTvChatUs.setText(Html.fromHtml(getString(R.string.common_chat_us)));
		
		// Photos cannot be added until both checks pass, and submit stays off until
		// onActivityResult sees at least three images.
		mImgBar.setEnable(false);
		mBtnSubmit.setEnabled(false);
		
		initProgressBar();
		
		mBtnSubmit.setOnClickListener(this);
	}

	/**
	 * Checks the order number, then the first SN, then the second SN, and toasts only the first
	 * one missing; a null or empty string counts as missing. Returns false when the intent has no
	 * extras at all.
	 */
	private boolean verifyParams() {
		boolean verify = false;
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			mOrderNo = bd.getString("intent_key_order_id");
			mSnId = bd.getString("intent_key_sn_id");
			mSn2Id = bd.getString("intent_key_subsn_id");
			isFromList = bd.getBoolean("intent_key_from_my_list", false);
			
			if(mOrderNo == null || mOrderNo.equals("")){
				doToast("缺少工单号，请刷新重试");
			}else if(mSnId == null || mSnId.equals("")){
				doToast("缺少GT700的SN，请刷新重试");
			}else if(mSn2Id == null || mSn2Id.equals("")){
				doToast("缺少GT702的SN，请刷新重试");
			}else{
				verify = true;
			}
		}else{
			doToast(R.string.common_parametes_lack);
		}
		return verify;
	}
	
	private void initProgressBar(){
		View v1 = findViewById(R.id.include_progress1);
		progressHolder1.mIvRight = (ImageView) v1.findViewById(R.id.iv_common_progress_right);
		progressHolder1.mTvRight = (TextView) v1.findViewById(R.id.tv_common_progress_right);
		progressHolder1.mTvCenter = (TextView) v1.findViewById(R.id.tv_common_progress_center);
		progressHolder1.mTvLeft = (TextView) v1.findViewById(R.id.tv_common_progress_left);
		progressHolder1.mTvTopRight = (TextView) v1.findViewById(R.id.tv_common_progress_top);
		progressHolder1.progress = (EColorProgressBar) v1.findViewById(R.id.common_cpg);
		
		View v2 = findViewById(R.id.include_progress2);
		progressHolder2.mIvRight = (ImageView) v2.findViewById(R.id.iv_common_progress_right);
		progressHolder2.mTvRight = (TextView) v2.findViewById(R.id.tv_common_progress_right);
		progressHolder2.mTvCenter = (TextView) v2.findViewById(R.id.tv_common_progress_center);
		progressHolder2.mTvLeft = (TextView) v2.findViewById(R.id.tv_common_progress_left);
		progressHolder2.mTvTopRight = (TextView) v2.findViewById(R.id.tv_common_progress_top);
		progressHolder2.progress = (EColorProgressBar) v2.findViewById(R.id.common_cpg);
		
		/**
		 * 进度条右边的按钮通用，传入一个Tag来区分
		 */
		v1.findViewById(R.id.ff_common_progress_right).setOnClickListener(this);
		// The same view id exists in both included layouts, so the tag is what tells onClick which
		// bar was tapped.
		v1.findViewById(R.id.ff_common_progress_right).setTag(PG_TAG1);
		
		v2.findViewById(R.id.ff_common_progress_right).setOnClickListener(this);
		v2.findViewById(R.id.ff_common_progress_right).setTag(PG_TAG2);
		
		progressHolder2.mTvLeft.setText("校验定位");//文字
		
		progressHolder1.progress.setListener(this);
		progressHolder1.progress.setTag(PG_TAG1); // 设置Tag
		// With these settings onPause fires at 60 s, onPreFinish at 115 s (which triggers
		// checkVoltage), and onComplete at 120 s.
		progressHolder1.progress.setMaxProgress(120 * 1000); // 设置最大进度为120秒
		progressHolder1.progress.setPauseProgress(60 * 1000); // 到60秒,显示暂停
		progressHolder1.progress.setPreComplateProgress(115 * 1000); // 到115秒预成功校验
		
		// Bar 2 gets no pause or pre-complete point; its end is driven by the position callback
		// through setFinish. 273 s is a little more than three 90-second position attempts (270
		// s).
		progressHolder2.progress.setMaxProgress(273 * 1000); // 设置最大进度为273秒
		progressHolder2.progress.setListener(this);
		progressHolder2.progress.setTag(PG_TAG2);

	}
	
	private void initTopView(){
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("激活");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_activation_top_tips2:
			goTips();
			break;
		case R.id.activation_btn_submit:
			goNext();
			break;
		case R.id.iv_back: // back
			goBack();
			break;
		case R.id.tv_activiation_chatus: // call phone
			callPhone("4001112222");
			break;
		// The bar buttons start network requests, so nothing happens when the network is off.
		case R.id.ff_common_progress_right: // 进度条右边按钮点击
			if(!Tools.checkNetworkEnable(this)){
				doToast("网络连接不可用");
				break;
			}
			if(v.getTag() != null){
				String tag = (String) v.getTag();
				onProgressRightClick(tag);
			}
		default:
			break;
		}
	}
	
	private void goTips() {
		NavigatorUtil.INSTANCE.startActivationTipsActivity(this);
	}

	/**
	 * ProgressBar 点击事件
	 */
	private void onProgressRightClick(String type) {
		// Maps the tag to its holder. In INIT or FINISH state the bar starts fresh, first clearing
		// any error display from a failed run; in PAUSE state it resumes; any other state ignores
		// the tap.
		ProgressViewHolder view;
		if(type.equals(PG_TAG1)){
			view = progressHolder1;
		}else if(type.equals(PG_TAG2)){
			view = progressHolder2;
		}else{
			Logger.e(TAG, "Type:" + type + " undefined");
			return;
		}
		
		Logger.d(TAG, "当前进度条的状态为:" + view.progress.getStatus() + " -- " + type);
		if(view.progress.getStatus() == ColorProgressBar.ProgressStatus.INIT || view.progress.getStatus() == ColorProgressBar.ProgressStatus.FINISH){
			// A failed run leaves the bar flagged as an error with "retry" on the button;
			// resetting here restores the "start" look and hides the old message before the new
			// run.
			if(view.progress.isError()){
				Logger.d(TAG, "progress is error,reset value");
				view.progress.resetProgress();
				view.mTvTopRight.setVisibility(View.INVISIBLE);
				view.mTvTopRight.setTextColor(SUCCESS_COLOR);
				view.mIvRight.setImageResource(R.drawable.common_start);
				view.mTvRight.setText("开始");
				view.progress.closeErrorStatus();
			}
			view.progress.start();
			view.mIvRight.setVisibility(View.GONE);
			view.mTvRight.setVisibility(View.GONE);
			if(type.equals(PG_TAG1)){
				startVoltageKick();
			}else{
				// A manual start gives the position check a fresh budget of three retries.
				mCheckPointCount = 0;
				checkDevicePoint();
			}
		}else if(view.progress.getStatus() == ColorProgressBar.ProgressStatus.PAUSE){
			view.progress.resume();
			view.mIvRight.setVisibility(View.GONE);
			view.mTvRight.setVisibility(View.GONE);
			view.mTvCenter.setVisibility(View.GONE);
			// Hides the tips that onPause revealed when the bar paused.
			mTvActivationTips2.setVisibility(View.INVISIBLE);
		}
	}

	private void goBack() {
		showExitDialog();
	}

	/**
	 * After the 3-to-4 image check passes, it snapshots the path list, shows a non-cancelable
	 * loading dialog, and starts the upload chain at the current mImgIndex.
	 */
	private void goNext() {
		if(validateParams()){
			mImgList = mImgBar.getImagePathList();
			
			showLoadingDialog(R.string.common_uploading, false);
			mImgBar.setUploadStatus(true);
			upload(mImgIndex);
		}
	}

	/**
	 * Uploads one image per call. A worker thread decodes the file and compresses it to JPEG at
	 * quality 80, then the request is sent on the UI thread. The reply to each request (onSuccess
	 * or onFailure) increments mImgIndex and calls upload again. An undecodable file is skipped
	 * the same way. For example, with 3 paths, indexes 0, 1 and 2 are sent and index 3 ends the
	 * chain in uploadFinish.
	 */
	private void upload(final int index){
		if(index >= mImgList.size()){
			uploadFinish();
		}else{
			Logger.d(TAG, "正在上传图片，当前第:" + index + "张，一共有" + mImgList.size() + "张");
			new Thread(){
				public void run() {
					final String imgPath = mImgBar.getImagePathList().get(index);
					final Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
					if(bitmap != null){
						final ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (bitmap != null) {
									HttpRequest http = new HttpRequest();
									// The payload is the string "png@" followed by the Base64 of
									// the compressed bytes.
									RequestParams params = ParamsUtil.getImageUploadParams(mOrderNo, "png@" + Base64.encode(baos.toByteArray()));
									http.uploadAsyn(MainActivationActivity.this, params, ServerPort.METHOD_UPLOAD_IMAGE, BaseEntity.class, MainActivationActivity.this);
									// The bitmap is no longer needed once its bytes are
									// Base64-encoded into params.
									bitmap.recycle();
								}
							}
						});
					}else{
						Logger.e(TAG, "解析图片:" + imgPath + "失败，跳过");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Skipping a bad file still advances the shared index so the chain
								// keeps going.
								upload(++mImgIndex);
							}
						});
					}
				};
			}.start();
		}
	}
	
	/**
	 * Closes the dialog, opens the order list with argument 1, and ends this screen.
	 */
	private void uploadFinish(){
		closeLoadingDialog();
		mImgBar.setUploadStatus(false);
		NavigatorUtil.INSTANCE.startMyOrderListActivity(this, 1);
		this.finish();
	}
	
	/**
	 * Accepts 3 to 4 images inclusive; for example 2 images gives the "too few" toast and 5 gives
	 * the "too many" toast.
	 */
	private boolean validateParams() {
		boolean check = false;
		ArrayList<String> list = mImgBar.getImagePathList();
		
		Logger.d(TAG, "图片数量:" + list.size());
		if (list.size() < 3) {
			doToast(getString(R.string.device_bind_img_not_empty, 3));// 图片数量余小于最小数量
		} else if (list.size() > 4) {
			doToast(getString(R.string.device_bind_img_too_large, 4));// 图片数量大于最大数量
		} else {
			check = true;
		}

		return check;
	}

	
	@Override
	public void onPause(String type) {
		ProgressViewHolder view;
		if(type.equals(PG_TAG1)){
			view = progressHolder1;
		}else if(type.equals(PG_TAG2)){
			view = progressHolder2;
		}else{
			Log.e(TAG, "Type:" + type + " undefined");
			return;
		}
		Logger.d(TAG, "call onPause:" + type + " -- " + view.progress.getStatus());
		mTvActivationTips2.setVisibility(View.VISIBLE);
		view.mIvRight.setVisibility(View.VISIBLE);
		view.mTvRight.setVisibility(View.VISIBLE);
		view.mTvCenter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart(String type) {
	}

	@Override
	public void onComplete(String type) {
		String TIPS = "接线正常";
		ProgressViewHolder view;
		if(type.equals(PG_TAG1)){
			view = progressHolder1;
			TIPS = "接线正常";
		}else if(type.equals(PG_TAG2)){
			view = progressHolder2;
			TIPS = "定位信息有效";
		}else{
			Log.e(TAG, "Type:" + type + " undefined");
			return;
		}
		view.mTvTopRight.setVisibility(View.VISIBLE);
		if(!view.progress.isError()){
			view.mTvTopRight.setTextColor(SUCCESS_COLOR);
			view.mTvTopRight.setText(TIPS);
		}
	}

	/**
	 * 当前图片的下标
	 */
	private int mImgIndex = 0;
	
	/**
	 * 图片文件路径信息集合
	 */
	private ArrayList<String> mImgList;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// Only results from the image bar's picker are handled. Submit becomes enabled at
			// three images and is not disabled again here.
			if(requestCode == ImageSelectBar.ADD_IMAGE_RESULT){
				String filePath = data.getExtras().getString("filePath");
				mImgBar.addImg(filePath);
				if(mImgBar.getImageCount() >= 3){
					mBtnSubmit.setEnabled(true);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		cancelRequest(ServerPort.METHOD_CHECK_DEVICE);
		cancelRequest(ServerPort.METHOD_VERIFY_THROUGH);
		cancelRequest(ServerPort.METHOD_VOLTAGE_CHECK);
		cancelRequest(ServerPort.METHOD_VOLTAGE_KICK);
		if (mCheckThread != null) mCheckThread.interrupt(); // 停止检测定位点的线程
		
		mImgBar.destory();
		progressHolder1.progress.destory();
		progressHolder2.progress.destory();
	}
	
	/**
	 * 通知服务端工单已激活
	 */
	private void verifyThrough() {
		RequestParams params = ParamsUtil.getVerifyThrough(mOrderNo, mSnId,mSn2Id);
		httpRequest(params, BaseEntity.class, callback_verify_through);
	}

	RequestResultCallBack callback_verify_through = new RequestResultCallBack() {

		@Override
		public void onSuccess(BaseEntity result, String json) {
			// A non-zero code is shown to the user; success is only logged.
			if(result.getCode() == 0){
				Logger.d(TAG, "修改工单为已激活成功");
			}else{
				doToast(result.getMessage());
			}
		}
		
		@Override
		public void onFailure(int errorCode, String errorMsg) {
			doToast(errorMsg);
		}
	};
	
	@Override
	public void onSuccess(BaseEntity result, String json) {
		// Success and failure both advance to the next image, so one failed upload does not stop
		// the rest.
		upload(++mImgIndex);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		Logger.e(TAG, "上传图片失败:" + errorMsg + " 进行下一张：" + mImgIndex);
		upload(++mImgIndex);
	}
	
	/**
	 * 开机
	 */
	private void startVoltageKick(){
		// Asks the server to start the voltage test for the first SN; the reply's startTime is
		// later sent with checkVoltage.
		RequestParams params = ParamsUtil.getVoltageKick(mOrderNo,mSnId);
		httpRequest(params, VoltageModel.class, callback_voltage_kick);
	}
	
	RequestResultCallBack callback_voltage_kick = new RequestResultCallBack() {
		
		@Override
		public void onSuccess(BaseEntity result, String json) {
			if(result.getCode() == 0){
				VoltageModel model = (VoltageModel)result;
				// startTime is only stored when the returned code is 0.
				if(model.getCode() == 0){
					mBegTime = model.startTime;
					Logger.d(TAG, "开启电压上传回调");
				}else{
					Logger.e(TAG, "callback_voltage_kick,failed:" + model.getMessage());
				}	
			}else{
				Logger.e(TAG, "callback_voltage_kick,failed:" + result.getMessage());
			}
		}
		
		@Override
		public void onFailure(int errorCode, String errorMsg) {
			doToast(errorMsg);
		}
	};
	
	/**
	 * 验证是否成功
	 */
	private void checkVoltage(){
		// Sends the start time from the kick reply so the server can judge readings taken since
		// then.
		RequestParams params = ParamsUtil.getVoltageCheckRes(mOrderNo,mSnId, mBegTime);
		httpRequest(params, BaseEntity.class, callback_check_voltage);
	}
	
	RequestResultCallBack callback_check_voltage = new RequestResultCallBack() {
		@Override
		public void onSuccess(BaseEntity result, String json) {
			if(result.getCode() == 0){
				// The bar sits at its 115 s pre-complete point; resuming lets it run to 120 s,
				// where onComplete shows the success text.
				progressHolder1.progress.resume();
				Logger.d(TAG,"检查电压回调Success");
				isVoltageSuccess = true;
				
				// Photos are unlocked and the order is reported only when the position check has
				// also passed.
				if(isVoltageSuccess && isGPSSuccess){
					mImgBar.setEnable(true);
					verifyThrough();
				}
			}else{
				// A non-zero code puts bar 1 into the error state through the handler, which turns
				// the button into "retry".
				setFailed(PG_TAG1,result.getMessage());
			}
		}
		
		@Override
		public void onFailure(int errorCode, String errorMsg) {
			doToast(errorMsg);
			setFailed(PG_TAG1,errorMsg);
		}
	};
	
	@Override
	public void onPreFinish(String type) {
		Logger.d(TAG, "onPreFinish");
		if(type.equals(PG_TAG1)){
			checkVoltage();
		}
	}
	
	/**
	 * 校验定位点
	 */
	private void checkDevicePoint(){
		Logger.d(TAG, "call checkDevicePoint:" + mCheckPointCount);
		if (mCheckThread == null) {
			Logger.d(TAG, "mCheckThread is null");
			mCheckThread = new CheckPosThread();
			mCheckThread.start();
		} else {
			Logger.d(TAG, "mCheckThread is not null!");
		}

		RequestParams params = ParamsUtil.getDevicePoint(mOrderNo,mSnId, mSn2Id);
		httpRequest(params, BaseEntity.class, callback_check_device_point,
				90 * 1000);
	}

	RequestResultCallBack callback_check_device_point = new RequestResultCallBack() {
		@Override
		public void onSuccess(BaseEntity result, String json) {
			if (result.getCode() == 0) { // 成功
				// Stops bar 2 through the handler before the flag is set.
				setFinish(PG_TAG2);
				Logger.d(TAG, "检查设备位置回调success");
				isGPSSuccess = true;
				
				if (isVoltageSuccess && isGPSSuccess) {
					mImgBar.setEnable(true);
					verifyThrough();
				}
			} else {
				// A non-zero code retries when allowed; otherwise bar 2 is finished and then
				// marked failed.
				if(!doRetry()){
					setFinish(PG_TAG2);
					setFailed(PG_TAG2,result.getMessage());
				}
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			if(!doRetry()){
				setFailed(PG_TAG2,errorMsg);
			}
		}
		
		// While the watchdog is running it returns true without sending anything, since the
		// watchdog reissues the request after its sleep. With no running watchdog it resends while
		// the count is below 3. For example, a count of 2 becomes 3 and sends again, while a count
		// of 3 returns false and the caller shows the failure.
		private boolean doRetry(){
			boolean doRetry = true;
			if (mCheckThread == null || !mCheckThread.isRunning) {
				if (mCheckPointCount < 3) {
					mCheckPointCount++;
					checkDevicePoint();
				}else{
					doRetry = false;
				}
			}
			return doRetry;
		}
	};
	
	/**
	 * Written by the UI code and by the watchdog itself, hence volatile.
	 */
	private volatile CheckPosThread mCheckThread;

	/**
	 * Sleeps 90 s at a time. After each sleep it returns if isGPSSuccess is set; otherwise it
	 * increments the shared count and resends the position request. Starting from 0, three
	 * timeouts with no success raise the count to 3 and end the loop.
	 */
	class CheckPosThread extends Thread {
		
		public volatile boolean isRunning = false;
		
		public void run() {
			super.run();
			isRunning = true;
			while (mCheckPointCount < 3) {
				Logger.d(TAG, "mCheckPointCount = " + mCheckPointCount);
				try {
					Thread.sleep(90 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt comes from onDestroy, so the thread stops without resending.
					return; // 页面已关闭
				}
				Logger.d(TAG, "检查定位点超时，是否成功？" + isGPSSuccess);
				if(isGPSSuccess){
					return;
				}else{
					mCheckPointCount++;
					// Drops the pending position request before sending a new one.
					cancelRequest(ServerPort.METHOD_CHECK_DEVICE);
					checkDevicePoint();
				}
			}
			// Clears the reference so the next checkDevicePoint or doRetry sees no watchdog.
			isRunning = false;
			mCheckThread = null;
		}
	}

	/**
	 * The tag travels in obj, which CHandler.setProgressFinish reads back.
	 */
	private void setFinish(String tag){
		Message msg = Message.obtain();
		msg.what = CHandler.STATUS_FINAL;
		msg.obj = tag;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Tag and message travel in a Bundle, which CHandler.setProgressFailed reads back.
	 */
	private void setFailed(String tag,String msg){
		Logger.d(TAG, "setFailed:" + tag + " --- " + msg);
		Message mes = Message.obtain();
		Bundle bd = new Bundle();
		bd.putString("tag", tag);
		bd.putString("msg", msg);
		mes.what = CHandler.STATUS_ERROR;
		mes.setData(bd);
		mHandler.sendMessage(mes);
	}
	
	/**
	 * @描述 进度条的容器，里面包含进度条所需要的view
	 * 
	 */
	class ProgressViewHolder{
		public EColorProgressBar progress;
		public TextView mTvLeft;
		public TextView mTvCenter;
		public ImageView mIvRight;
		public TextView mTvRight; // 右边按钮上的字
		public TextView mTvTopRight;
		
	}
	
	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a
	 * destroyed activity reachable. Each handler drops the message when the reference has been
	 * cleared.
	 */
	static class CHandler extends Handler{
		public final static int STATUS_FINAL = 0;
		public final static int STATUS_ERROR  = -1;
		
		private final String TAG = CHandler.class.getSimpleName();
		
		private WeakReference<Activity> mAct;
		
		public CHandler(Activity act){
			mAct = new WeakReference<Activity>(act);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case STATUS_ERROR:
				setProgressFailed(msg.getData());
				break;
			case STATUS_FINAL:
				setProgressFinish(msg);
				break;
			}
		}
		
		private void setProgressFailed(Bundle bd){
			MainActivationActivity act = (MainActivationActivity) mAct.get();
			if(act != null){
				String tag = bd.getString("tag");
				String msg = bd.getString("msg");
				ProgressViewHolder view;
				// Any tag other than PG_TAG1 is treated as bar 2. Only a bar 2 failure on a screen
				// opened from the order list shows the failure dialog.
				if(tag.equals(act.PG_TAG1)){
					view = act.progressHolder1;
				}else{
					view = act.progressHolder2;
					if(act.isFromList)act.showFailedDialog();
				}
				// Marking the error first keeps onComplete from later painting the success text
				// over the failure message.
				view.progress.setError();
				// An exception from stop is caught, so the retry button and message below are
				// still shown.
				try {
					if(view.progress.isRunning()){
						view.progress.stop(10 * 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				view.mIvRight.setVisibility(View.VISIBLE);
				view.mTvRight.setVisibility(View.VISIBLE);
				view.mIvRight.setImageResource(R.drawable.common_retry);
				view.mTvRight.setText("重试");
				view.mTvTopRight.setText(msg);
				view.mTvTopRight.setTextColor(act.ERR_COLOR);
			}else{
				Logger.e(TAG, "setProgressFailed getRefrence is null!");
			}
		}
		
		private void setProgressFinish(Message msg){
			MainActivationActivity act = (MainActivationActivity) mAct.get();
			if(act != null){
				String tag = (String) msg.obj;
				ProgressViewHolder view;
				String tipMsg;
				// Picks the holder and matching success text by tag, then stops the bar and shows
				// the text.
				if(tag.equals(act.PG_TAG1)){
					view = act.progressHolder1;
					tipMsg = "接线正常";
				}else{
					view = act.progressHolder2;
					tipMsg = "定位信息有效";
				}
				try {
					view.progress.stop(10 * 1000);
					view.mTvTopRight.setVisibility(View.VISIBLE);
					view.mTvTopRight.setText(tipMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Logger.e(TAG, "setProgressFinish,get Refrence is null!");
			}
		}
	}
	
	/**
	 * Keeps the dialog in fields so the inner listeners can dismiss it. Confirming shows a toast
	 * that the order moved to "My orders" and closes the screen; cancel only dismisses.
	 */
	private void showExitDialog(){
		dialog = new Dialog(this, R.style.Dialog_Style);
		dialogView = LayoutInflater.from(this).inflate(R.layout.common_dialog_layout, null);
		dialog.setContentView(dialogView);
		dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialogView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doToast("该工单已转至“我的工单”列表");
				finish();
			}
		});
		((TextView)dialogView.findViewById(R.id.dialog_msg)).setText(R.string.devices_activationing);
		((TextView)dialogView.findViewById(R.id.title)).setText(R.string.devices_abort_activation);

		dialog.show();
	}

	/**
	 * Cannot be dismissed by touching outside. The cancel button is relabelled "retry" but only
	 * closes the dialog, and the confirm button is relabelled "call" and dials the support line.
	 */
	private void showFailedDialog() {
		final Dialog failed_dialog = new Dialog(this, R.style.Dialog_Style);
		failed_dialog.setCanceledOnTouchOutside(false);
		final View failed_dialogView = LayoutInflater.from(this).inflate(R.layout.common_dialog_layout, null);
		failed_dialog.setContentView(failed_dialogView);
		Button btn_cancle = (Button) failed_dialogView.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) failed_dialogView.findViewById(R.id.btn_sure);
		btn_sure.setText("拨打电话");
		btn_cancle.setText("重试");
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failed_dialog.dismiss();
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhoneNow("4001112222");
			}
		});
		((TextView)failed_dialogView.findViewById(R.id.dialog_msg)).setText(R.string.devices_activiation_failed_tips);
		((TextView)failed_dialogView.findViewById(R.id.title)).setText(R.string.devices_activiation_failed_title);

		failed_dialog.show();
	}

	private View dialogView;
	private Dialog dialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same exit confirmation as the toolbar back arrow
		// and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
