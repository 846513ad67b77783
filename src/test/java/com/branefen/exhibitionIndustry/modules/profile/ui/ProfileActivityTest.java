package com.branefen.exhibitionIndustry.modules.profile.ui;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() {
        AppHost.logIn("{\"userName\":\"13800000000\",\"password\":\"secret1\",\"loginType\":\"1\"}");
    }

    private static String text(ProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theAccountIsShownFromTheServer() throws Exception {
        backend.answer(ServerPort.METHOD_ACCOUNT_INFO,
                "{\"code\":0,\"message\":\"\",\"merchantName\":\"深圳车联\",\"mobile\":\"13800000000\",\"name\":\"张三\"}");
        final ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        LocalBackend.await(() -> text(screen, R.id.profile_tv_shop).isEmpty() ? null : true);
        assertEquals("1", backend.requests.get(0).get("loginType"));
        assertEquals("深圳车联", text(screen, R.id.profile_tv_shop));
        assertEquals("13800000000", text(screen, R.id.profile_tv_tele));
        assertEquals("张三", text(screen, R.id.profile_tv_username));
    }

    @Test
    public void loggingOutForgetsThePasswordAndOpensTheLogin() {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        screen.findViewById(R.id.profile_exit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsLogout", false));
        // 账号留在登录页上，密码不再保存
        assertEquals("13800000000", UserManager.getUserInfo().getUserName());
        assertEquals("", UserManager.getUserInfo().getPassword());
    }

    @Test
    public void aNewerVersionIsOfferedFromTheVersionRowAndAcceptingItDownloadsItForTheInstaller() throws Exception {
        // 下载文件夹在AppConstants第一次用到时定下(也许在之前的测试中)，安装时FileProvider要在外部存储中找到它
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.SDCARD_CACHE_DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
        String url = backend.serve("/download/gps.apk", "新版本".getBytes("UTF-8"));
        backend.answer(ServerPort.METHOD_CURRENT_VERSION, "{\"code\":0,\"message\":\"\",\"list\":[{\"newVersion\":"
                + "{\"versionDesc\":\"修复了已知问题\",\"downloadUrl\":\"" + url + "\",\"versionCode\":2000002,\"isForce\":0}}]}");
        final ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        screen.findViewById(R.id.profile_rl_version).performClick();

        MaterialDialog offer = LocalBackend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                ? (MaterialDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("修复了已知问题", offer.getContentView().getText().toString());
        assertEquals("忽略", offer.getActionButton(DialogAction.NEGATIVE).getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();

        Intent install = AppHost.nextStartedActivity(screen);
        assertEquals("application/vnd.android.package-archive", install.getType());
        InputStream apk = screen.getContentResolver().openInputStream(install.getData());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        for (int b = apk.read(); b != -1; b = apk.read()) {
            read.write(b);
        }
        assertEquals("新版本", read.toString("UTF-8"));
    }
}
