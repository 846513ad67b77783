package me.solbelio.gullinkambi.Image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.solbelio.gullinkambi.Constant.GullinkambiConstant;
import me.solbelio.gullinkambi.Log.Gugugu;

/**
 * 图片工具：拍照、相册选图、压缩与保存
 */
public class ImageTools {
    /**
     * This is a single shared instance, so the format set by setImgFormat applies to every later
     * save, whoever makes it.
     */
    private final static ImageTools instance = new ImageTools();
    private final String tag = ImageTools.class.getSimpleName();
    /**
     * 压缩与保存时使用的图片格式
     */
    private Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
    /**
     * PNG is lossless, so the quality value only affects JPEG.
     */
    private static final int QUALITY = 80;

    private ImageTools() {
    }

    public static ImageTools getInstance() {
        return instance;
    }

    /**
     * 按图片名称的后缀设置之后保存的格式(png或者jpg)
     */
    public void setImgFormat(String imageName) {
        // A null name or any extension other than .png gives JPEG. The match ignores case.
        boolean png = imageName != null && imageName.toLowerCase().endsWith(".png");
        mFormat = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /**
     * 把图片缩小到不超过给定的宽高，覆盖原文件
     *
     * @return 压缩后的图片路径
     */
    public String compressImage(Context context, String path, int width, int height) throws IOException {
        // The original file is replaced by the smaller image, saved in the current mFormat.
        Bitmap bitmap = decodeBitmap(path, width, height);
        saveBitmapToFile(bitmap, path);
        bitmap.recycle();
        return path;
    }

    /**
     * 把图片压缩后保存到指定的文件夹，文件名不变
     *
     * @return 压缩后的图片路径，失败时返回null
     */
    public String compressImage(Context context, String path, File outDir) {
        // Screen width is used as the limit for both sides.
        int size = context.getResources().getDisplayMetrics().widthPixels;
        try {
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // A file with the same name already in outDir is overwritten.
            String outPath = new File(outDir, new File(path).getName()).getAbsolutePath();
            Bitmap bitmap = decodeBitmap(path, size, size);
            saveBitmapToFile(bitmap, outPath);
            bitmap.recycle();
            return outPath;
        } catch (IOException e) {
            Gugugu.e(tag, "压缩图片失败:" + e.getMessage());
            return null;
        }
    }

    /**
     * 按尺寸缩小地解码图片：宽高都不小于给定值的最大缩小倍数
     */
    public Bitmap decodeBitmap(String path, int width, int height) throws IOException {
        // For example, a 4000x3000 image with a 1080x1080 limit gives sample 2. That decodes to
        // 2000x1500, since sample 4 would make 1000 < 1080.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample only doubles while both halved sides still reach the limit, so neither side
        // drops below it. A missing file reports size -1, which leaves the sample at 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded, such as a missing or non-image file, gives null, which
        // becomes an IOException.
        if (bitmap == null) {
            throw new IOException("无法解码图片:" + path);
        }
        return bitmap;
    }

    public void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // The image is saved in the shared mFormat at quality 80.
            bitmap.compress(mFormat, QUALITY, out);
        } finally {
            out.close();
        }
    }

    /**
     * 从相册返回的Intent中取得图片路径
     */
    public String getImageFromGallery(Activity activity, Intent data) {
        // Returns null when nothing was picked.
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file URI already holds the path, so there is nothing to look up.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content URIs are looked up in MediaStore's DATA column. A result with no rows gives
        // null.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 调用相机拍照，照片保存到savePath
     *
     * @return 没有可用的相机时返回false
     */
    public boolean takePhoto(Activity activity, String savePath) {
        File file = new File(savePath);
        // The camera app writes to this file, so its folder has to exist beforehand.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, a file URI passed to another app throws an exception. The camera gets
        // a FileProvider URI with write permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // This authority has to match the provider declared in the manifest.
            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // With no camera app, nothing is started and the caller gets false.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Gugugu.e(tag, "没有可用的相机");
            return false;
        }
        // The photo is written to savePath. Its result comes back to the activity under
        // REQUEST_CODE_TAKE_PHOTO.
        activity.startActivityForResult(intent, GullinkambiConstant.REQUEST_CODE_TAKE_PHOTO);
        return true;
    }

    /**
     * 打开相册选择图片
     */
    public void pickGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result comes back under REQUEST_CODE_PICK_GALLERY and can be read with
        // getImageFromGallery.
        activity.startActivityForResult(intent, GullinkambiConstant.REQUEST_CODE_PICK_GALLERY);
    }
}
