/*
 * Shows a row of images, up to a configurable count, loaded from local paths or downloaded from
 * URLs. init inflates the layout, reads sizes and margins from attributes and adds one empty
 * ImageView. addImg fills the last view and appends another empty one while there is room. Decoded
 * bitmaps are cached by path, and the cache size is the image count. loadNetImage reuses a file
 * already in the download directory or starts a download whose onSuccess callback feeds addImg,
 * and destory recycles every cached bitmap and empties the row.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.branefen.core_architecture.component.http.DownHelper;
import com.branefen.core_architecture.util.ImageUtils;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.TextTools;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageBar extends LinearLayout implements View.OnClickListener,DownHelper.IDownListener{

	private final String TAG = ImageSelectBar.class.getSimpleName();
	
	private Context mContext;
	private LinearLayout g_parentView;
	/**
	 * Maps each path to the view that shows it; destory uses it to clear the images.
	 */
	private HashMap<String, ImageView> mImgViewMap;
	/**
	 * Maps each path to its decoded bitmap; its size is the image count and its keys form
	 * getImagePathList.
	 */
	private HashMap<String, Bitmap> mBmCache;
	
	private ImageUtils mImgUtils;
	private int mImgMaxCount;//显示图片的个数
	private float mImgHeight; //每张图片的高度，单位像素 
	private float mImgWidth;

	private int marginLeft = 10; //图片间边距
	private int marginRight = 10; //图片间边距
	private int marginTop = 10; //图片间边距
	private int marginBottom = 10; //图片间边距
	
	public ImageBar(Context context) {
		super(context);
		init(context,null);
	}

	public ImageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	/**
	 * init
	 * @param context
	 * @param attrs
	 */
	private void init(Context context,AttributeSet attrs) {
		mImgViewMap = new HashMap<String, ImageView>();
		mBmCache = new HashMap<String, Bitmap>();
		mImgUtils = new ImageUtils();
		mContext = context;
		View v = LayoutInflater.from(mContext).inflate(R.layout.common_image_bar_layout, null);
		g_parentView = (LinearLayout)v.findViewById(R.id.common_ll_imgs);

		// Without attributes the sizes and max count stay 0, so addImg rejects every image until
		// setMaxCount is called, and the margins keep 10. With attributes, any margin not given
		// becomes 0.
		if (attrs != null)
		{
			TypedArray a = mContext.obtainStyledAttributes(attrs,
					R.styleable.ImageSelectBar);
			try
			{
				//结合styleable和custom,获取各个属性的值
				int defaultMax = a.getInt(R.styleable.ImageSelectBar_maxCount, 6);
				mImgHeight = a.getDimension(R.styleable.ImageSelectBar_imgHeight,100);
				mImgWidth = a.getDimension(R.styleable.ImageSelectBar_imgWidth,100);
				marginBottom = (int) a.getDimension(R.styleable.ImageSelectBar_imgMarginBottom, 0);
				marginLeft = (int)a.getDimension(R.styleable.ImageSelectBar_imgMarginLeft, 0);
				marginRight = (int)a.getDimension(R.styleable.ImageSelectBar_imgMarginRight, 0);
				marginTop = (int)a.getDimension(R.styleable.ImageSelectBar_imgMarginTop, 0);
				mImgMaxCount = defaultMax;
				
			} finally
			{
				a.recycle();
			}
		}
		// This is the empty slot that the first addImg fills.
		ImageView iv = newImageView();
		g_parentView.addView(iv);
		addView(v);
	}
	
	private ImageView newImageView()
	{
		ImageView iv = new ImageView(mContext);
		// Every slot uses the sizes and margins read in init, so images added later match the
		// first.
		LinearLayout.LayoutParams lp = new LayoutParams((int)mImgWidth, (int)mImgHeight);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		iv.setLayoutParams(lp);
		return iv;
	}
	

	/**
	 * returns the last child; appends a new ImageView while the image count is below the max
	 * @return ImageView
	 */
	private ImageView getImageView(){
		// addImg caches the new bitmap before calling this, so the count already includes it. With
		// a max of 3, the first image fills slot 1 and appends slot 2, and the second fills slot 2
		// and appends slot 3. The third fills slot 3 and appends nothing, and addImg rejects a
		// fourth.
		ImageView iv = (ImageView)g_parentView.getChildAt(g_parentView.getChildCount()-1);
		if(getImageCount() < mImgMaxCount)
		{
			g_parentView.addView(newImageView());
		}
		return iv;
	}

	@Override
	public void onClick(View v) {
		if(v.getTag() != null){
			String id = (String)v.getTag();
			onImgClick(id);
		}else{
			onImgClick(null);
		}
	}
	
	private void onImgClick(String id){
		
	}

	/**
	 * add image
	 * @param path 需要添加的图片路径
	 */
	public void addImg(String path){
		Log.d(TAG, "add Image:"+path);
		// The count is the bitmap cache size, so only successfully decoded images count toward the
		// limit.
		if(getImageCount() >= mImgMaxCount){
			Toast.makeText(mContext, "图片数量不能超过" + mImgMaxCount + "张", Toast.LENGTH_LONG).show();
			return;
		}
		Bitmap bitmap = null;
		// A path that was already added reuses its cached bitmap and does not raise the count, but
		// it is shown again in the last slot.
		if(mBmCache.containsKey(path)){
			bitmap = mBmCache.get(path);
		}else{
			bitmap = mImgUtils.getBitmapFromPath(path, 4);
		}
		if(bitmap != null){
			mBmCache.put(path, bitmap);
			ImageView imgView = getImageView();
			imgView.setTag(path);
			imgView.setImageBitmap(bitmap);
			mImgViewMap.put(path, imgView);
		}else{
			Log.e(TAG, "get image :"+path+" failed");
			Toast.makeText(mContext, "添加图片失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void loadNetImage(String url){
		DownHelper downHelper = new DownHelper(this);
		String fileName = TextTools.getFileNameFromUrl(url);
		// A file already in the download directory is shown at once; otherwise the download runs
		// and onSuccess adds the saved file.
		if(fileName != null && !url.trim().equals("")){
			String SDCardDownloadPath = AppConstants.SDCARD_CACHE_DOWNLOAD_PATH + fileName;
			File destFile = new File(SDCardDownloadPath);
			if(destFile.exists()){
				Logger.d(TAG, "Image Exits:" + SDCardDownloadPath);
				addImg(SDCardDownloadPath);
				return;
			}
		}
		downHelper.startDown(url, AppConstants.SDCARD_CACHE_DOWNLOAD_PATH,fileName);
	}
	
	public ArrayList<String> getImagePathList(){
		ArrayList<String> imagePathList = new ArrayList<String>();
		// Paths come back in HashMap order, not in the order they were added.
		Iterator<Map.Entry<String, Bitmap>> iterator = mBmCache.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Bitmap> entry = iterator.next();
			imagePathList.add(entry.getKey());
		}
		return imagePathList;
	}
	
	
	/**
	 * 建议关闭activity时调用此方法
	 */
	public void destory(){
		mContext = null;
		//clean all imageview
		Iterator<Map.Entry<String, ImageView>> imgViewIter = mImgViewMap.entrySet().iterator();
		while(imgViewIter.hasNext()){
			Map.Entry<String, ImageView> entry = imgViewIter.next();
			ImageView view = entry.getValue();
			// Each shown view is cleared before its bitmap is recycled below.
			view.setImageResource(0);
		}
		mImgViewMap.clear();
		//clean all bitmaps
		Iterator<Map.Entry<String, Bitmap>> bmIt = mBmCache.entrySet().iterator();
		while(bmIt.hasNext()){
			Map.Entry<String, Bitmap> entry = bmIt.next();
			Bitmap bm = entry.getValue() ;
			// Every cached bitmap is recycled, so none of them may be drawn after this.
			if(bm != null && !bm.isRecycled()){
				bm.recycle();
			}
		}
		mBmCache.clear();
		
		// This also removes the trailing empty slot, so the bar holds no ImageView afterwards.
		g_parentView.removeAllViews();
	}
	
	/**
	 * 设置可最大显示图片的数量
	 * @param cnt
	 */
	public void setMaxCount(int cnt){
		mImgMaxCount = cnt;
	}
	/**
	 * 获取已添加img的个数
	 * @return
	 */
	public int getImageCount(){
		return mBmCache.size();
	}

	
	private boolean loadBitmapFromUrl(final ProgressImage iv,String url){
		
		boolean ret = false;
		// Only URLs starting with "http:" are accepted, and true means display was requested, not
		// that the image loaded.
		if(url == null || url.trim().equals("") || !url.startsWith("http:"))
		{
			return false;
		}
		final BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.display(iv, url);
		ret = true;
		
		return ret;
	}
	
	@Override
	public void onSuccess(String url, String filePath) {
		// As the download callback, the saved file goes through addImg, so the max count and the
		// cache apply to it.
		addImg(filePath);
	}

	@Override
	public void onFailure(String url, String errorMsg) {
		// A failed download is only logged, and no message is shown to the user.
		Logger.e(TAG, "download fialed:"+errorMsg);
	}

}
