/*
 * Composite image tile: a FrameLayout wrapping an inflated layout with a background image, a
 * delete icon, a retry icon, a shadow progress overlay and a text label. Clicks on the delete and
 * retry icons are forwarded to an IEventListener with this tile as the view. Setting a bitmap
 * shows the delete icon only when isShowDelIcon allows it, so setDelShowStatus must come before
 * the image is set. Progress runs through begin and setProgress, and setErrMsg shows a red message
 * with the retry icon.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.util.ImageUtils;
import com.branefen.exhibitionIndustry.R;

public class ProgressImage extends FrameLayout implements View.OnClickListener {
	private final String TAG = ProgressImage.class.getSimpleName();
	private Context mContext;
	private ImageView mIvDel;
	private ShadowView mShadowView;
	private TextView mTvProgress;
	private ImageView mBgImgView;
	private ImageView mRetryImg; // 重试按钮
	/**
	 * Set when setImagePath fails to decode; a non-zero mErrCode makes begin show this message
	 * instead of 0%.
	 */
	private String mErrMsg = "";
	private int mErrCode = 0;
	private boolean isShowDelIcon;

	public ProgressImage(Context context) {
		super(context);
		isShowDelIcon = true;
		initView(context, null);
	}

	public ProgressImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		isShowDelIcon = true;
		initView(context, attrs);
	}

	private void initView(Context ct, AttributeSet attributeSet) {
		mContext = ct;
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_image_progressbar, null);
		mShadowView = (ShadowView) view.findViewById(R.id.sv);
		mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
		mBgImgView = (ImageView) view.findViewById(R.id.bg_img);
		mRetryImg = (ImageView) view.findViewById(R.id.iv_progress_retry);
		mIvDel = (ImageView) view.findViewById(R.id.img_progress_del);
		mIvDel.setOnClickListener(this);
		mRetryImg.setOnClickListener(this);
		addView(view);

		// With a null attribute set the max progress defaults to 100.
		TypedArray array = mContext.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ProgressImage, 0, 0);
		try {
			int max_progress = array.getInt(R.styleable.ProgressImage_maxProgress, 100);
			mShadowView.setMaxProgress(max_progress);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			array.recycle();
		}
		// hide
		mShadowView.setVisibility(View.GONE);
		// The overlay and label stay hidden until begin, setText or setErrMsg shows them.
		mTvProgress.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_progress_retry:
			retry();
			break;
		case R.id.img_progress_del:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除，移除数据
	 */
	private void delete() {
		// The icon is hidden before the listener is notified.
		mIvDel.setVisibility(View.GONE);
		if (listener != null) {
			listener.onDelete(this);
		}
	}

	/**
	 * 重新上传
	 */
	private void retry() {
		// The listener runs first, then the retry icon is hidden and the overlay reset for a new
		// attempt.
		if (listener != null) {
			listener.onRetry(this);
		}
		mRetryImg.setVisibility(View.GONE);
		mShadowView.reset();
	}

	/**************** 图片接口 ****************/
	public boolean setImagePath(String path) {
		boolean r = false;
		// Empty or blank paths return false without touching the error state.
		if (path == null || path.trim().equals("")) {
			Log.e(TAG, "setImagePath不接受空路径");
		} else {
			ImageUtils u = new ImageUtils();
			Bitmap bm = u.getBitmapFromPath(path);
			if (bm == null) {
				mErrMsg = "Error: Decode Bitmap failed!";
				mErrCode = -1;
			} else {
				// The delete icon appears only after a successful decode and only if
				// setDelShowStatus has not turned it off.
				if (isShowDelIcon)
					mIvDel.setVisibility(View.VISIBLE);
				mBgImgView.setImageBitmap(bm);
				r = true;
			}
		}
		return r;
	}

	public void setImageBitmap(Bitmap bm) {
		// A null bitmap is ignored, leaving the current image and delete icon unchanged.
		if (bm != null) {
			if (isShowDelIcon)
				mIvDel.setVisibility(View.VISIBLE);
			mBgImgView.setImageBitmap(bm);
		}
	}

	public void setImageResourceId(int id) {
		// An id of 0 clears the image; ImageSelectBar does this before recycling the bitmap.
		mBgImgView.setImageResource(id);
	}

	/**************** progress bar ***************/

	public void begin() {
		mShadowView.setVisibility(View.VISIBLE);
		mTvProgress.setVisibility(View.VISIBLE);
		if (mErrCode != 0) {
			setErrMsg(mErrMsg);
		} else {
			mShadowView.setProgress(0);
			mTvProgress.setText("0%");
		}
	}

	public void setProgress(int pg) {
		mShadowView.setProgress(pg);
		mTvProgress.setText(pg + "%");
		// Finish triggers only on an exact match: with max 100, a value of 100 hides the label and
		// marks the overlay finished, while 99 or 101 do not.
		if (pg == mShadowView.getMaxProgress()) {
			mTvProgress.setVisibility(View.GONE);
			mShadowView.setFinish(true);
		}
	}

	public void setText(String text) {
		// Makes the label visible even for an empty string.
		mTvProgress.setText(text);
		mTvProgress.setVisibility(View.VISIBLE);
	}

	public void setMaxProgress(int max) {
		mShadowView.setMaxProgress(max);
	}

	public void setErrMsg(String msg) {
		mErrMsg = msg;
		mTvProgress.setVisibility(View.VISIBLE);
		// The red text and visible retry icon let the user trigger onRetry.
		mTvProgress.setTextColor(Color.RED);
		mTvProgress.setText(mErrMsg);
		mRetryImg.setVisibility(View.VISIBLE);
	}

	private IEventListener listener;

	public void setListener(IEventListener ls) {
		listener = ls;
	}

	interface IEventListener {
		public void onRetry(View view);

		public void onDelete(View view);
	}

	/**
	 * 设置是否显示删除按钮
	 * 
	 * @param isShow
	 */
	public void setDelShowStatus(boolean isShow) {
		isShowDelIcon = isShow;
	}
}
