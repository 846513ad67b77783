package com.branefen.exhibitionIndustry.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.File.FileTools;
import me.solbelio.gullinkambi.Image.ImageTools;

/**
 * 静态的工具方法
 */
public class Tools {

    /**
     * One shared generator for the random part of new photo file names.
     */
    private static final Random random = new Random();

    public static boolean checkNetworkEnable(Context context) {
        return ETools.checkNetworkEnable(context);
    }

    /**
     * 字符串长度是否在[min, max]之间
     */
    public static boolean checkStrLenRight(String str, int min, int max) {
        return new FormatValidationTools().checkStrLenRight(str, min, max);
    }

    public static boolean isEmpty(String str) {
        return FormatValidationTools.isEmpty(str);
    }

    /**
     * 在文件夹(以/结尾)中建立.nomedia文件
     */
    public static boolean makeNomediaFile(String dir) {
        return FileTools.getInstance().makeNomediaFile(dir);
    }

    /**
     * 拍照文件夹中一个新的图片路径
     */
    public static String getRandomFilePath() {
        // The camera path is joined straight to the file name, so it must end with a separator.
        // The result looks like "<camera dir><millis>_42.jpg", and the suffix runs from 0 to 9999.
        return String.format("%s%d_%d.jpg", AppConstants.SDCARD_CAMERA_PATH, System.currentTimeMillis(), random.nextInt(10000));
    }

    /**
     * Copies in 8 KB chunks and overwrites the target. Any IOException, including a missing
     * source, is logged and reported as false.
     */
    public static boolean copyFile(String from, String to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = null;
            try {
                out = new FileOutputStream(to);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closing the input first keeps it from staying open when the output could not be
                // opened.
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Missing parent folders are created first. This always writes JPEG at quality 90, whatever
     * the path's extension.
     */
    public static void saveFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * 按尺寸缩小图片，失败时返回null
     */
    public static Bitmap compressBySize(String path, int width, int height) {
        // The image is shrunk by a power of two, so the result can still be up to almost twice the
        // given size.
        try {
            return ImageTools.getInstance().decodeBitmap(path, width, height);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 读取照片的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            // A file with no orientation tag counts as normal.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also fall here and count as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also counts as no rotation.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // With no rotation, the same instance comes back and is not recycled.
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled once it has been rotated, so callers must use only the returned
        // bitmap.
        bitmap.recycle();
        return rotated;
    }
}
