/*
 * Horizontal image picker bar: a row of ProgressImage tiles inside an inflated container. The row
 * starts with a fixed example tile and an add tile. Clicking the add tile opens ShowAddImageType
 * for a result, and the returned file path can be passed to addImg. addImg decodes the file, turns
 * the current add tile into an image tile keyed by that path, and appends a fresh add tile while
 * the bar is below its maximum. mBmCache and mImgViewMap are both keyed by path, and the cache
 * size is the image count. loadNetImage reuses an already downloaded file or downloads it, then
 * calls addImg on success.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.branefen.core_architecture.component.http.DownHelper;
import com.branefen.core_architecture.util.ImageUtils;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.TextTools;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ImageSelectBar extends LinearLayout implements View.OnClickListener, ProgressImage.IEventListener,
		DownHelper.IDownListener {
	private final String TAG = ImageSelectBar.class.getSimpleName();
	private Context mContext;
	private LinearLayout g_parentView;

	/**
	 * Image tiles keyed by the local file path that is also set as their tag; delete and progress
	 * updates look tiles up here.
	 */
	private HashMap<String, ProgressImage> mImgViewMap;
	/**
	 * Decoded bitmaps keyed by path; its size is the image count, and its keys form the list
	 * returned by getImagePathList.
	 */
	private HashMap<String, Bitmap> mBmCache;

	/**
	 * Stays 0 when the bar is built without XML attributes, so addImg rejects every image until
	 * setMaxCount is called.
	 */
	private int mImgMaxCount;
	/** 每张图片的外边距：top,bottom,left,right */
	private int marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;
	/** 显示的图片宽高 */
	private float mImgWidth, mImgHeight;
	private boolean isUploading = false; // 是否处于正在上传状态
	private ImageUtils mImgUtils;

	public enum VIEW_TYPE {
		NORMAL, HIDE_DEL, HIDE_ADD, HIDE_ALL
	}

	private VIEW_TYPE mViewType = VIEW_TYPE.NORMAL;
	/**
	 * When false, clicks on the add tile show a toast instead of opening the picker; the example
	 * tile still opens.
	 */
	private boolean mIsEnable = true;
	/**
	 * Request code for the picker activity; its result intent carries the chosen path under the
	 * filePath extra.
	 */
	public final static int ADD_IMAGE_RESULT = 100;

	public ImageSelectBar(Context context) {
		super(context);
		init(context, null);
	}

	public ImageSelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mImgViewMap = new HashMap<String, ProgressImage>();
		mBmCache = new HashMap<String, Bitmap>();
		mImgUtils = new ImageUtils();
		mContext = context;
		// Inflated without a parent, so the root's layout params are not applied; the whole tree
		// is attached to this view at the end of init.
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_image_bar_layout, null);
		g_parentView = (LinearLayout) view.findViewById(R.id.common_ll_imgs);

		// Without attrs, image width, height and margins remain 0 and the max count stays 0.
		if (attrs != null) {
			TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.ImageSelectBar);
			try {
				// The default of 6 applies only when attributes are present but maxCount is
				// omitted.
				int count = array.getInt(R.styleable.ImageSelectBar_maxCount, 6);
				float img_width = array.getDimension(R.styleable.ImageSelectBar_imgWidth, 0);
				float img_height = array.getDimension(R.styleable.ImageSelectBar_imgHeight, 0);
				marginLeft = (int) array.getDimension(R.styleable.ImageSelectBar_imgMarginLeft, 0);
				marginRight = (int) array.getDimension(R.styleable.ImageSelectBar_imgMarginRight, 0);
				marginTop = (int) array.getDimension(R.styleable.ImageSelectBar_imgMarginTop, 0);
				marginBottom = (int) array.getDimension(R.styleable.ImageSelectBar_imgMarginBottom, 0);
				mImgWidth = img_width;
				mImgHeight = img_height;
				mImgMaxCount = count;
			} finally {
				array.recycle();
			}
		}

		// mViewType is still NORMAL during construction, so the example and add tiles are always
		// created here; setViewType adjusts them afterwards.
		if (mViewType == VIEW_TYPE.NORMAL || mViewType == VIEW_TYPE.HIDE_DEL) {
			ProgressImage example_Img = newExampleImage();
			g_parentView.addView(example_Img);

			ProgressImage add_Img = newImageView();
			g_parentView.addView(add_Img);
		}

		addView(view);
	}

	private ProgressImage newImageView() {
		// Builds an add tile with no tag, which onClick routes to the picker and setViewType uses
		// to find it. Delete icon visibility is fixed now from mViewType and only shows once a
		// bitmap is set.
		ProgressImage img = new ProgressImage(mContext);
		if (mViewType == VIEW_TYPE.HIDE_DEL || mViewType == VIEW_TYPE.HIDE_ALL) {
			img.setDelShowStatus(false);
		} else {
			img.setDelShowStatus(true);
		}
		if (mViewType == VIEW_TYPE.HIDE_ADD || mViewType == VIEW_TYPE.HIDE_ALL) {
			img.setVisibility(View.GONE); // 不显示添加按钮，放入图片时再显示
		}
		img.setImageResourceId(R.drawable.common_add_icon);
		img.setText("添加");
		img.setOnClickListener(this);
		img.setListener(this);

		// Width and height are truncated from the float attribute dimensions.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) mImgWidth, (int) mImgHeight);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		img.setLayoutParams(lp);
		return img;
	}
	
	/**
	 * 创建激活图 
	 */
	private ProgressImage newExampleImage(){
		// Tagged "example", which onClick checks first and setViewType uses to show or hide the
		// tile; its delete icon is never shown.
		ProgressImage img = new ProgressImage(mContext);
		img.setDelShowStatus(false);
		img.setTag("example");
		img.setText("示例");
		img.setImageResourceId(R.drawable.example_icon);
		img.setOnClickListener(this);
		img.setListener(this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) mImgWidth, (int) mImgHeight);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		img.setLayoutParams(lp);
		return img;
	}

	/**
	 * 获取空闲的view
	 * 
	 * @return
	 */
	private ProgressImage getImageView() {
		// Takes the last child, the add tile appended by newImageView, and returns it to become
		// the new image tile. addImg has already cached the new bitmap, so the count includes it.
		// For example, with a maximum of 6, adding the sixth image gives 6 < 6 false, so no new
		// add tile is appended.
		ProgressImage img = (ProgressImage) g_parentView.getChildAt(g_parentView.getChildCount() - 1);
		if (getImageCount() < mImgMaxCount) {
			g_parentView.addView(newImageView());
		}
		return img;
	}

	@Override
	public void onClick(View v) {
		// Checked before the enable flag, so the example screen opens even while adding is
		// disabled or uploading; the cast requires the context to be an Activity.
		if(v.getTag()!=null && v.getTag().equals("example")){
			NavigatorUtil.INSTANCE.startActivationExampleImgActivity((Activity)mContext);
		} else if (mIsEnable) {
			// A null tag means the add tile; an image tile passes its path, which onImgClick
			// ignores.
			if (v.getTag() != null) {
				String id = (String) v.getTag();
				onImgClick(id);
			} else {
				onImgClick(null);
			}
		} else if (isUploading) {
			Toast.makeText(mContext, "正在上传图片，请等待上传完成", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, "请先确保设备验证通过", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * view点击事件
	 * 
	 * @param id
	 */
	private void onImgClick(String id) {
		if (id == null) {
			showImageSelectOption();
		}
	}

	/**
	 * 停止加载，从界面移除
	 * 
	 * @param id
	 */
	private void deleteImg(String id) {
		if (mImgViewMap.containsKey(id)) {
			ProgressImage img = mImgViewMap.get(id);
			// Clearing the tile's image first detaches the bitmap before it is recycled below.
			img.setImageResourceId(0);
			if (mBmCache.containsKey(id)) {
				Bitmap bm = mBmCache.get(id);
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			mBmCache.remove(id);
			g_parentView.removeView(img);
			// The cache entry is already removed, so this is the new total; it equals max minus
			// one only when the bar was full and had no add tile. Example: max 6, deleting one of
			// 6 images leaves 5, so an add tile is appended.
			if (getImageCount() == mImgMaxCount - 1) {
				g_parentView.addView(newImageView());
			}
		} else {
			Logger.e(TAG, "找不到:" + id + "对应的view");
		}
	}

	private void showImageSelectOption() {
		// Requires mContext to be an Activity; the result reaches that activity's onActivityResult
		// with ADD_IMAGE_RESULT.
		Intent intent = new Intent(mContext, ShowAddImageType.class);
		((Activity) mContext).startActivityForResult(intent, ADD_IMAGE_RESULT);
	}

	/**
	 * add a image view
	 * 
	 * @param path
	 */
	public void addImg(String path) {
		Log.d(TAG, "add Image:" + path);
		// Rejects once the cache already holds mImgMaxCount paths.
		if (getImageCount() >= mImgMaxCount) {
			Toast.makeText(mContext, "图片数量不能超过" + mImgMaxCount + "张", Toast.LENGTH_LONG).show();
		} else {
			Bitmap bm = null;
			// A path already cached reuses its bitmap, and the put below then does not raise the
			// count.
			if (mBmCache.containsKey(path)) {
				bm = mBmCache.get(path);
			} else {
				bm = mImgUtils.getBitmapFromPath(path, 4);
			}
			if (bm != null) {
				// Cached before getImageView so its count check already includes this image.
				mBmCache.put(path, bm);
				ProgressImage img = getImageView();
				// Tagging with the path turns the former add tile into an image tile, so clicks no
				// longer open the picker and onDelete can find it.
				img.setTag(path);
				img.setImageBitmap(bm);
				// Clears the add label left on the reused tile.
				img.setText("");
				img.setVisibility(View.VISIBLE);
				mImgViewMap.put(path, img);
			} else {
				Log.e(TAG, "get image :" + path + " failed");
				Toast.makeText(mContext, "添加图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 通过imgUrl 加载图片
	 * @param url:http://
	 */
	public void loadNetImage(String url){
		// 1,判断缓存路劲中是否存在 
		DownHelper helper = new DownHelper(this);
		// The URL's file name doubles as the cache file name. A file already present in the
		// download directory is added without a request. Otherwise DownHelper downloads it with
		// this bar as listener, and onSuccess passes the saved path to addImg.
		String fileName = TextTools.getFileNameFromUrl(url);
		if(fileName!=null && !url.trim().equals("")){
			String fullPath = AppConstants.SDCARD_CACHE_DOWNLOAD_PATH+fileName;
			File fp = new File(fullPath);
			if(fp.exists()){
				Logger.d(TAG, "Image Exits:"+fullPath);
				addImg(fullPath);
				return;
			}
		}
		// 2,下载文件
		helper.startDown(url, AppConstants.SDCARD_CACHE_DOWNLOAD_PATH, fileName);
	}

	/**
	 * 更新进度
	 * 
	 * @param id
	 * @param progress
	 */
	public void updateProgress(String id, int progress) {
		// Tiles are found by the path they were added under; ProgressImage hides its label once
		// the value equals its maximum.
		if (mImgViewMap.containsKey(id)) {
			ProgressImage img = mImgViewMap.get(id);
			img.setProgress(progress);
		} else {
			Logger.e(TAG, "找不到" + id + "对应的View");
		}
	}

	/**
	 * 获取图片列表
	 * 
	 * @return
	 */
	public ArrayList<String> getImagePathList() {
		// Paths come from the cache keys, so the order is HashMap iteration order, not the order
		// images were added.
		ArrayList<String> list = new ArrayList<String>();
		Iterator<Entry<String, Bitmap>> iterator = mBmCache.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Bitmap> entry = iterator.next();
			list.add(entry.getKey());
		}
		return list;
	}

	public void destory() {
		// Recycles every cached bitmap, then removes every child, including the example and add
		// tiles, so the bar is empty afterwards.
		mContext = null;
		Iterator<Entry<String, ProgressImage>> iter = mImgViewMap.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, ProgressImage> entry = iter.next();
			entry.getValue().setImageResourceId(0);
		}
		mImgViewMap.clear();
		Iterator<Entry<String, Bitmap>> iterator = mBmCache.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Bitmap> entry = iterator.next();
			Bitmap bm = entry.getValue();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		mBmCache.clear();
		g_parentView.removeAllViews();
	}

	@Override
	public void onRetry(View view) {
	}

	@Override
	public void onDelete(View view) {
		// Only tagged tiles, that is image tiles, reach deleteImg; during upload the delete is
		// refused with a toast.
		if (view.getTag() != null) {
			if(isUploading){
				Toast.makeText(mContext, "正在上传图片，请等待上传完成", Toast.LENGTH_LONG).show();
			} else {
				String tag = (String) view.getTag();
				deleteImg(tag);	
			}
		}
	}

	/**
	 * 设置是否显示删除和添加按钮
	 * 
	 * @param vt
	 */
	public void setViewType(VIEW_TYPE vt) {
		mViewType = vt;
		// 示例和添加按钮在构造时已按NORMAL建好：按新的类型重建添加按钮，显示或隐藏示例
		for (int i = 0; i < g_parentView.getChildCount(); i++) {
			View img = g_parentView.getChildAt(i);
			// A null tag marks the add tile; replacing it at the same index applies the new type's
			// delete and add visibility while keeping its position.
			if (img.getTag() == null) {
				g_parentView.removeViewAt(i);
				g_parentView.addView(newImageView(), i);
			} else if (img.getTag().equals("example")) {
				img.setVisibility(vt == VIEW_TYPE.NORMAL || vt == VIEW_TYPE.HIDE_DEL ? View.VISIBLE : View.GONE);
			}
		}
	}

	public VIEW_TYPE getViewType() {
		return mViewType;
	}

	public void setMaxCount(int count) {
		mImgMaxCount = count;
	}

	public int getImageCount() {
		// Counts cached bitmaps, not child views, so the example and add tiles are never included.
		return mBmCache.size();
	}

	/**
	 * 禁用图片的添加
	 * 
	 * @param enable
	 */
	public void setEnable(boolean enable) {
		mIsEnable = enable;
	}

	public void setUploadStatus(boolean uploading) {
		// Only changes the click messages and the delete refusal; adding is governed by mIsEnable.
		isUploading = uploading;
	}

	private boolean loadBitmapFromUrl(ProgressImage iv, String url) {
		boolean flag = false;
		// Only URLs starting with http: are displayed through xUtils BitmapUtils; everything else
		// returns false.
		if (url != null && !url.trim().equals("")) {
			// 简易的处理
			if (url.startsWith("http:")) {
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.display(iv, url);
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onSuccess(String url, String path) {
		// Called when DownHelper finishes; the saved file is added like a locally chosen image.
		addImg(path);
	}

	@Override
	public void onFailure(String url, String msg) {
		// Failures are only logged; no tile is added.
		Logger.e(TAG, "download fialed:" + msg);
	}

}
