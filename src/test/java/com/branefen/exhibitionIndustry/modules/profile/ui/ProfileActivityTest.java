package com.branefen.exhibitionIndustry.modules.profile.ui;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.LocalBackend;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.component.downloadhelper.DownloadCallback;
import com.branefen.exhibitionIndustry.component.downloadhelper.FileDonwload1;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.login.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final LocalBackend backend = new LocalBackend();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // This is an installer login. Its userName is the account that the logout test expects to
        // stay on the login screen.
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

        // The shop text stays empty until the server answer has been shown, so a non-empty text
        // ends the wait.
        LocalBackend.await(() -> text(screen, R.id.profile_tv_shop).isEmpty() ? null : true);
        // The request carries the loginType of the account logged in during setUp.
        assertEquals("1", backend.requests.get(0).get("loginType"));
        assertEquals("深圳车联", text(screen, R.id.profile_tv_shop));
        assertEquals("13800000000", text(screen, R.id.profile_tv_tele));
        assertEquals("张三", text(screen, R.id.profile_tv_username));
    }

    @Test
    public void loggingOutForgetsThePasswordAndOpensTheLogin() {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Logging out goes through a confirmation dialog; only its positive button logs out.
        screen.findViewById(R.id.profile_exit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsLogout", false));
        // 账号留在登录页上，密码不再保存
        assertEquals("13800000000", UserManager.getUserInfo().getUserName());
        // The userName is kept but the password is emptied.
        assertEquals("", UserManager.getUserInfo().getPassword());
    }

    @Test
    public void aNewerVersionIsOfferedFromTheVersionRowAndAcceptingItDownloadsItForTheInstaller() throws Exception {
        // 下载文件夹在AppConstants第一次用到时定下(也许在之前的测试中)，安装时FileProvider要在外部存储中找到它
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.SDCARD_CACHE_DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
        // serve returns the URL for these bytes. The offer's downloadUrl points there, so the
        // installer must receive exactly this content.
        String url = backend.serve("/download/gps.apk", "新版本".getBytes("UTF-8"));
        backend.answer(ServerPort.METHOD_CURRENT_VERSION, "{\"code\":0,\"message\":\"\",\"list\":[{\"newVersion\":"
                + "{\"versionDesc\":\"修复了已知问题\",\"downloadUrl\":\"" + url + "\",\"versionCode\":2000002,\"isForce\":0}}]}");
        final ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        screen.findViewById(R.id.profile_rl_version).performClick();

        // Until the offer shows, the latest dialog may be null or of another kind. The instanceof
        // check keeps the cast from failing while waiting.
        MaterialDialog offer = LocalBackend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                ? (MaterialDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("修复了已知问题", offer.getContentView().getText().toString());
        assertEquals("忽略", offer.getActionButton(DialogAction.NEGATIVE).getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();

        // The install intent is started only after the download has finished.
        Intent install = AppHost.nextStartedActivity(screen);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI. It can only be opened because the external storage root was
        // set above to contain the download folder.
        InputStream apk = screen.getContentResolver().openInputStream(install.getData());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The bytes are collected first and decoded as UTF-8 as a whole, so multi-byte characters
        // are never split.
        for (int b = apk.read(); b != -1; b = apk.read()) {
            read.write(b);
        }
        assertEquals("新版本", read.toString("UTF-8"));
    }

    /**
     * 记下下载助手报来的结果
     */
    private static class Events implements DownloadCallback {
        /**
         * Reports are kept in arrival order. Start and progress are ignored, so only pause,
         * success and failure are counted.
         */
        final List<String> list = new ArrayList<>();

        public void downloadPause() {
            list.add("暂停");
        }

        public void downloadSucess(String path) {
            list.add("成功");
        }

        public void downloadFailure(String string) {
            list.add("失败");
        }

        public void downloadStart() {
        }

        public void downloadProgress(String path, long process, long total) {
        }
    }

    /**
     * 用更新的下载助手把url下载到dir中，返回它报来的第一批结果
     */
    private static String download(String url, String dir, boolean autoResume) throws Exception {
        // A new Events object for each call, so reports from an earlier download do not leak into
        // this one.
        final Events events = new Events();
        new FileDonwload1().download(url, dir, autoResume, events);
        // This returns the first non-empty batch only. "[成功]" means that a single success was
        // there when the wait ended, with no failure before it.
        return String.valueOf(LocalBackend.await(() -> events.list.isEmpty() ? null : events.list));
    }

    @Test
    public void theUpdateDownloaderWritesTheWholeFileOverAnOldTempFileAndReportsOnlyItsSuccess() throws Exception {
        // 这个下载地址不理会Range，先回答头，稍后才发出文件：刚连上时流里还没有数据
        final byte[] apk = "新版本".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gps.apk", exchange -> {
            // The full length is announced and the headers are flushed with no body yet. The
            // client therefore connects to a stream that has no data in it.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().flush();
            try {
                // The file is sent only after 200 ms.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked because the handler cannot declare it.
                throw new RuntimeException(e);
            }
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gps.apk";
            // dir ends in a slash because the temp and final paths below are built by plain
            // concatenation.
            String dir = folder.getRoot() + "/";
            Path temp = Paths.get(dir + "gps.apk.temp");
            // 不续传时，之前留下的更长的临时文件不留尾巴
            Files.write(temp, "很久以前的旧版本".getBytes("UTF-8"));
            // The old temp text is 24 UTF-8 bytes and 新版本 is 9. Without truncation, 15 stale bytes
            // would be left after the new content.
            assertEquals("[成功]", download(url, dir, false));
            assertEquals("新版本", new String(Files.readAllBytes(Paths.get(dir + "gps.apk")), "UTF-8"));
            // 续传时服务器回答整个文件，从头写起
            Files.write(temp, "新".getBytes("UTF-8"));
            // The temp file holds 3 bytes (新). The server ignores Range and sends all 9 bytes, so
            // appending them would give 新新版本.
            assertEquals("[成功]", download(url, dir, true));
            assertEquals("新版本", new String(Files.readAllBytes(Paths.get(dir + "gps.apk")), "UTF-8"));
        } finally {
            // The server is stopped in finally, so a failed assert does not leave it running.
            server.stop(0);
        }
    }

    @Test
    public void theUpdateDownloaderReportsAFailureWhenItCannotMakeItsTempFile() throws Exception {
        // The served content does not matter here; the download must fail before anything is
        // written.
        String url = backend.serve("/download/gps.apk", "新版本".getBytes("UTF-8"));
        // 目标文件夹的位置上是一个文件
        assertEquals("[失败]", download(url, folder.newFile("download").getPath() + "/", true));
    }
}
