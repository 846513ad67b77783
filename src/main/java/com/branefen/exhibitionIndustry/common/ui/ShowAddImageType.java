/*
 * Activity that lets the user take a photo or pick one from the gallery, and returns it as a local
 * file. Both routes end in dealBitmap. On a worker thread it compresses the file at currentUri,
 * rotates it by the degree read from the file, saves it back to the same path, and finishes with
 * RESULT_OK and the path in the filePath extra. fromCamera sets currentUri before launching the
 * camera, and doFromGallery sets it to a fresh random path. Request codes 1001 and 1002 route
 * onActivityResult back to the camera and gallery launches; cancellations finish without setting a
 * result.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.File;

/**
 * 获取图片 路径
 */

public class ShowAddImageType extends BaseActivity implements View.OnClickListener {
	/**
	 * File URI that dealBitmap reads and overwrites; when null, dealBitmap just finishes.
	 */
	private Uri currentUri;
	private View bgView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addimage_type_list);
	}

	@Override
	protected void setUpView() {
		bgView = findViewById(R.id.bg);
		bgView.setOnClickListener(this);
		findViewById(R.id.from_camera).setOnClickListener(this);
		findViewById(R.id.from_gallery).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		
		//动画效果
		Animation animation = AnimationUtils.loadAnimation(ShowAddImageType.this, R.anim.translate);
		findViewById(R.id.bottom_button).startAnimation(animation);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bg:
			finish();
			break;
		case R.id.from_camera:
			bgView.setVisibility(View.GONE);
			fromCamera();
			break;
		case R.id.from_gallery:
			bgView.setVisibility(View.GONE);
			fromGallery();
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera capture written to EXTRA_OUTPUT may return no data intent, so request 1001 with
		// RESULT_OK is still handled in the else-if branch.
		if (data != null && resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				doFromCamera(data);
			} else if(requestCode == 1002){
				doFromGallery(data);
			} else {
				// Unknown request codes finish the activity without setting a result.
				finish();
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			doFromCamera(null);
		} else {
			finish();
		}
	}

	private void doFromCamera(Intent data) {
		// The intent is ignored; the photo is read from the currentUri set in fromCamera.
		dealBitmap();
	}

	/***
	 * 从图库获取照片
	 * @param data
	 */
	private void doFromGallery(Intent data) {
		// Looks up a file path through the DATA column. If the path is empty or copying fails, the
		// image is decoded through the content resolver and saved to the new path instead.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		String newPath = Tools.getRandomFilePath();
		if (!Tools.isEmpty(path) && Tools.copyFile(path, newPath)) {
			// Processing works on a copy at a random path, so the compression and rotation in
			// dealBitmap overwrite the copy, not the gallery file.
			currentUri = Uri.parse("file://" + newPath);
			dealBitmap();
		} else {
			ContentResolver resolver = ShowAddImageType.this.getContentResolver();
			currentUri = Uri.parse("file://" + newPath);
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, data.getData());
				String fileName = currentUri.getPath();
				Tools.saveFile(bitmap, fileName);
				dealBitmap();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	private void dealBitmap() {
		if (currentUri != null) {
			showLoadingDialog(null);
			// Decoding, rotating and saving run off the UI thread; the loading dialog is closed on
			// the UI thread in finally, after both success and failure.
			new Thread() {
				public void run() {
					try {
						String fileName = currentUri.getPath();
						// The screen width is passed as both size bounds.
						Bitmap bitmap = Tools.compressBySize(fileName, Tools.getScreenWidth(ShowAddImageType.this),
								Tools.getScreenWidth(ShowAddImageType.this));
						if (bitmap != null) {
							int degree = Tools.readPictureDegree(fileName);
							bitmap = Tools.rotaingImageView(degree, bitmap);
							// Overwrites the file at currentUri, so the returned path holds the
							// processed image.
							Tools.saveFile(bitmap, fileName);
							setResult(fileName, RESULT_OK);
							bitmap.recycle();
						} else {
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						doToast("获取图片 失败");
						finish();
					} finally {
						runOnUiThread(new Runnable() {
							public void run() {
								closeLoadingDialog();
							}
						});
					}
				};
			}.start();
		} else {
			finish();
		}
	}

	/**
	 * Puts the path into the result intent and finishes; this private overload differs from
	 * Activity.setResult by its String first parameter.
	 */
	private void setResult(String filePath, int resultCode) {
		Intent intent = new Intent();
		intent.putExtra("filePath", filePath);
		setResult(resultCode, intent);
		finish();
	}

	private void fromCamera() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = AppConstants.SDCARD_CAMERA_PATH;
			File file = null;
			// Without mounted external storage no file is created and the camera is not launched,
			// so the activity stays open.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				file = new File(Tools.getRandomFilePath());
			}
			if (file != null) {
				// The camera writes its photo to this file, which dealBitmap later reads.
				currentUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentUri);
				startActivityForResult(openCameraIntent, 1001);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void fromGallery(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1002);
	}
}
