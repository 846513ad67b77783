package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.constants.AppConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.solbelio.gullinkambi.File.FileTools;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.branefen.exhibitionIndustry.AppHost.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the screen that uploads each picture the server asks for on a work order.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadImageActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private UploadImageActivity screen;

    /**
     * 选好的照片与它的记录存在AppConstants.SDCARD_TEMP_IMG_PATH下，会留给下一个测试的同一工单：每个测试后清空
     */
    @After
    public void clearSavedPhotos() {
        FileTools.getInstance().clearFolder(AppConstants.SDCARD_TEMP_IMG_PATH);
    }

    /**
     * 打开页面，服务器要求的图片依次为descriptions，返回图片所在的行
     */
    private ViewGroup open(String... descriptions) throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < descriptions.length; i++) {
            // Each description becomes item pi.jpg with an empty imageData. Every item but the
            // first is preceded by a comma, and rows appear in this order.
            items.append(i == 0 ? "" : ",").append("{\"imageName\":\"p").append(i)
                    .append(".jpg\",\"imageDescribe\":\"").append(descriptions[i]).append("\",\"imageData\":\"\"}");
        }
        backend.answer(ServerPort.METHOD_UPLOAD_IMAGE_INFO, "{\"code\":0,\"message\":\"\",\"imageInfoList\":[" + items + "]}");
        // The order id, frame number and view tag come back in the upload form; the order type
        // goes into the image info request.
        Intent start = new Intent().putExtra("intent_key_frame_no", "LSVAA4182E2012345").putExtra("intent_key_order_id", "11")
                .putExtra("intent_key_order_type", "ZH").putExtra("intent_key_view_tag", "gps");
        screen = Robolectric.buildActivity(UploadImageActivity.class, start).setup().get();
        final ViewGroup list = (ViewGroup) screen.findViewById(R.id.ll);
        // Rows are added only once the image info answer has been handled.
        return LocalBackend.await(new Callable<ViewGroup>() {
            @Override
            public ViewGroup call() {
                return list.getChildCount() > 0 ? list : null;
            }
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * 在row上从相册选一张图片，等到可以上传
     */
    private void choose(final View row) throws Exception {
        // The picture is named pick.jpg, and that name is what the upload form's file field
        // carries.
        File picture = picture(screen.getCacheDir(), "pick.jpg");

        row.findViewById(R.id.ll_take_photo).performClick();
        // Choosing the gallery first opens the example screen with the row's description. The
        // gallery is opened only after that screen returns RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gallery).performClick();
        ShadowActivity.IntentForResult example = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageExampleActivity.class.getName(), example.intent.getComponent().getClassName());
        assertEquals("车头照片", example.intent.getStringExtra("intent_image_desc"));
        // The example result needs no data, only RESULT_OK.
        shadowOf(screen).receiveResult(example.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload button becomes visible only after the chosen picture is taken in, so the wait
        // ends there.
        LocalBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row.findViewById(R.id.ll_upload).getVisibility() == View.VISIBLE ? true : null;
            }
        });
    }

    /**
     * 等row的上传按钮显示state；5秒内没有显示时为null
     */
    private static String awaitUpload(final View row, final String state) throws Exception {
        return LocalBackend.await(new Callable<String>() {
            @Override
            public String call() {
                return text(row, R.id.tv_upload).equals(state) ? state : null;
            }
        });
    }

    @Test
    public void theScreenShowsARowPerRequiredPictureAndWillNotFinishBeforeTheyAreUploaded() throws Exception {
        ViewGroup rows = open("车头照片", "设备照片");
        // The first request is the image info request, and it carries the order type from the
        // intent.
        assertEquals("ZH", backend.requests.get(0).get("orderType"));
        assertEquals(2, rows.getChildCount());
        assertEquals("车头照片", text(rows.getChildAt(0), R.id.tv_tips));
        assertEquals("设备照片", text(rows.getChildAt(1), R.id.tv_tips));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_take_photo).getVisibility());
        // The top-bar right button must refuse to finish while any row is not uploaded.
        screen.findViewById(R.id.ff_topbar_right).performClick();
        assertEquals("请确保全部图片上传成功后再重试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedWithTheOrderAndThenTheScreenReturnsOk() throws Exception {
        final View row = open("车头照片").getChildAt(0);
        choose(row);

        backend.answer(ServerPort.METHOD_UPLOAD_ORDER_IMAGE, "{\"code\":0,\"message\":\"\",\"imageName\":\"srv-front.jpg\"}");
        row.findViewById(R.id.ll_upload).performClick();
        assertEquals("完成", awaitUpload(row, "完成"));
        // The last request is taken as the upload, since it is the one the click just sent.
        Map<String, String> upload = backend.request(backend.requests.size() - 1, ServerPort.METHOD_UPLOAD_ORDER_IMAGE);
        assertEquals("11", upload.get("workorderId"));
        assertEquals("LSVAA4182E2012345", upload.get("frameNo"));
        assertEquals("gps", upload.get("viewType"));
        assertEquals("pick.jpg", upload.get("file"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_status_ok).getVisibility());
        // With every row uploaded, the same button now finishes with RESULT_OK.
        screen.findViewById(R.id.ff_topbar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUploadAnsweredWithNoJsonOffersARetry() throws Exception {
        final View row = open("车头照片").getChildAt(0);
        choose(row);
        // The body is not JSON, so the row must offer 重试 and a toast must say 服务不可用.
        backend.answer(ServerPort.METHOD_UPLOAD_ORDER_IMAGE, "<html>502 Bad Gateway</html>");
        row.findViewById(R.id.ll_upload).performClick();
        assertEquals("重试", awaitUpload(row, "重试"));
        assertEquals("服务不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theExamplePictureStillShowsWhenTheUserComesBackToIt() throws Exception {
        // The example screen is opened directly with a picture path, without going through the
        // upload screen.
        File picture = picture(RuntimeEnvironment.getApplication().getCacheDir(), "example.jpg");
        ActivityController<ImageExampleActivity> example = Robolectric.buildActivity(ImageExampleActivity.class, new Intent()
                .putExtra("intent_image_path", picture.getPath()).putExtra("intent_image_desc", "车头照片")).setup();
        // After a stop and restart, the shown bitmap must not be recycled, or the picture would be
        // lost when the user comes back.
        example.pause().stop().restart().start().resume();
        ImageView shown = example.get().findViewById(R.id.iv_img_example);
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
    }
}
