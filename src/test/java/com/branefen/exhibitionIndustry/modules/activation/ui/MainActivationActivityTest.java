package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.common.ui.ColorProgressBar;
import com.branefen.exhibitionIndustry.common.ui.EColorProgressBar;
import com.branefen.exhibitionIndustry.common.ui.ImageSelectBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.branefen.exhibitionIndustry.AppHost.awaitEnded;
import static com.branefen.exhibitionIndustry.AppHost.picture;
import static com.branefen.exhibitionIndustry.AppHost.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the activation screen. The LocalBackend rule supplies each server answer
 * that a test sets with answer().
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivationActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    private ActivityController<MainActivationActivity> controller;

    @Before
    public void setUp() {
        // The activity is only built here, not created. Each test then drives the lifecycle as far
        // as it needs; the first test stops after create() so it can start a bar before any
        // layout.
        controller = Robolectric.buildActivity(MainActivationActivity.class, new Intent().putExtra("intent_key_order_id", "GD11")
                .putExtra("intent_key_sn_id", "8420000001").putExtra("intent_key_subsn_id", "7420000001"));
    }

    /**
     * include is the id of an included progress layout. The bar is looked up by common_cpg inside
     * that include, so include_progress1 and include_progress2 give two separate bars.
     */
    private static EColorProgressBar bar(Activity screen, int include) {
        return (EColorProgressBar) screen.findViewById(include).findViewById(R.id.common_cpg);
    }

    /**
     * 等进度条到status；5秒内没有到时为null
     */
    private static ColorProgressBar.ProgressStatus await(final ColorProgressBar bar, final ColorProgressBar.ProgressStatus status)
            throws Exception {
        return LocalBackend.await(new Callable<ColorProgressBar.ProgressStatus>() {
            @Override
            public ColorProgressBar.ProgressStatus call() {
                return bar.getStatus() == status ? status : null;
            }
        });
    }

    @Test
    public void aBarStartedBeforeTheFirstLayoutRunsOnceTheScreenIsLaidOut() throws Exception {
        EColorProgressBar bar = bar(controller.create().get(), R.id.include_progress2);
        // The bar is set to auto-run while the screen has not been laid out yet.
        bar.setIsAutoRun(true);
        // The pause keeps the bar started but unlaid-out for a while. It must still reach RUNNING
        // once visible() lays the screen out.
        Thread.sleep(300);
        controller.start().postCreate(null).resume().visible();
        assertEquals(ColorProgressBar.ProgressStatus.RUNNING, await(bar, ColorProgressBar.ProgressStatus.RUNNING));
        controller.pause().stop().destroy();
        // After destroy, no thread with this name may remain, or the bar's drawing would outlive
        // the screen.
        assertEquals(Boolean.TRUE, awaitEnded("ColorProgressBar$DrawThread"));
    }

    @Test
    public void closingTheScreenEndsAPausedBarsThread() throws Exception {
        // The kick answer is what lets the first bar start when its right button is clicked.
        backend.answer(ServerPort.METHOD_VOLTAGE_KICK, "{\"code\":0,\"message\":\"\",\"startTime\":\"1\"}");
        Activity screen = controller.setup().get();
        EColorProgressBar bar = bar(screen, R.id.include_progress1);
        screen.findViewById(R.id.include_progress1).findViewById(R.id.ff_common_progress_right).performClick();
        assertEquals(ColorProgressBar.ProgressStatus.RUNNING, await(bar, ColorProgressBar.ProgressStatus.RUNNING));
        // The bar is paused before destroy, so the check covers a paused bar's thread as well as a
        // running one.
        bar.pause();
        controller.pause().stop().destroy();
        assertEquals(Boolean.TRUE, awaitEnded("ColorProgressBar$DrawThread"));
    }

    @Test
    public void noMoreThanTheMaximumOfPicturesIsAdded() throws Exception {
        Activity screen = controller.setup().get();
        ImageSelectBar images = (ImageSelectBar) screen.findViewById(R.id.ll_upload_img_view);
        images.setEnable(true); // 两项检测都通过后
        ViewGroup tiles = (ViewGroup) images.findViewById(R.id.common_ll_imgs);
        // 连点5次添加，选回5张图片
        for (int i = 0; i < 5; i++) {
            // The last tile is clicked each time as the add button. Five pickers are opened before
            // any picture comes back.
            tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        }
        // All five results arrive after all five picks were started. The limit of 4 must therefore
        // hold when pictures come back, not only when the picker opens.
        for (int i = 0; i < 5; i++) {
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra("filePath", picture(screen.getCacheDir(), "pick" + i + ".jpg").getPath()));
        }
        assertEquals(4, images.getImagePathList().size());
        assertEquals("图片数量不能超过4张", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoThatCanNoLongerBeReadIsSkippedAndTheOtherPhotosAreUploaded() throws Exception {
        // By default Robolectric decodes any bytes as a bitmap. Turning that off lets the
        // overwritten file below fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        backend.answer(ServerPort.METHOD_UPLOAD_IMAGE, "{\"code\":0,\"message\":\"\"}");
        final MainActivationActivity screen = controller.setup().get();
        File[] photos = {picture(screen.getCacheDir(), "a.jpg"), picture(screen.getCacheDir(), "b.jpg"), picture(screen.getCacheDir(), "c.jpg")};
        for (File photo : photos) {
            // Picks are delivered straight to onActivityResult with ADD_IMAGE_RESULT, without
            // opening a picker.
            screen.onActivityResult(ImageSelectBar.ADD_IMAGE_RESULT, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
        }
        // b.jpg is overwritten only after it was added, so it is unreadable only at submit time.
        FileOutputStream out = new FileOutputStream(photos[1]);
        out.write("不是图片".getBytes("UTF-8"));
        out.close();

        screen.findViewById(R.id.activation_btn_submit).performClick();
        assertNotNull(LocalBackend.await(() -> screen.isFinishing() ? true : null));
        // Three photos with b.jpg unreadable leave two upload requests, for a.jpg and c.jpg.
        assertEquals(2, backend.requests.size());
    }

    @Test
    public void leavingTheScreenStopsThePositionCheck() throws Exception {
        Activity screen = controller.setup().get();
        screen.findViewById(R.id.include_progress2).findViewById(R.id.ff_common_progress_right).performClick();
        // Clicking the second bar's right button starts the position check thread.
        assertTrue(running("MainActivationActivity$CheckPosThread"));
        controller.pause().stop().destroy();
        assertEquals(Boolean.TRUE, awaitEnded("MainActivationActivity$CheckPosThread"));
    }
}
