package com.branefen.exhibitionIndustry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.modules.account.model.AccountModel;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric作为宿主：像手机上点开应用一样打开页面，跟着页面打开下一个页面。
 */
public class AppHost {

    /**
     * 打开清单中的启动页
     *
     * @return 最后显示的页面
     */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so this starts where a tap on the app icon
        // would.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * 打开intent指向的页面，再打开它接着打开的页面，直到没有新的页面
     */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Activity screen = null;
        while (intent != null) {
            // Each intent must name its component class.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            // Running queued main-thread work lets the screen start its next page before the check
            // below.
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first activity each screen started is followed. The loop ends at a screen
            // that starts none.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return screen;
    }

    /**
     * 等screen打开下一个页面(比如服务器的回答到了之后)，返回它的intent；5秒内没有打开时为null
     */
    public static Intent nextStartedActivity(final Activity screen) throws Exception {
        return LocalBackend.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                // Null means nothing started yet, so await keeps polling.
                return shadowOf(screen).getNextStartedActivity();
            }
        });
    }

    /**
     * 把accountJson(AccountModel的JSON)存为登录的用户
     */
    public static void logIn(String accountJson) {
        GLApplication.getInstance().mConfigHelper.saveUserInfo(new Gson().fromJson(accountJson, AccountModel.class));
    }

    /**
     * 页面上看得见的文字，按显示顺序
     */
    public static void collectTexts(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree. Only each view's own visibility is
        // checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The walk is depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * 是否有类名以name结尾、还在运行的线程
     */
    public static boolean running(String name) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // This matches the thread's class name, not its name, so only Thread subclasses can
            // match.
            if (thread.isAlive() && thread.getClass().getName().endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 等类名以name结尾的线程都结束；5秒内没有结束时为null
     */
    public static Boolean awaitEnded(final String name) throws Exception {
        return LocalBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return running(name) ? null : true;
            }
        });
    }

    /**
     * 在dir中存一张名为name的图片
     */
    public static File picture(File dir, String name) throws Exception {
        File picture = new File(dir, name);
        FileOutputStream out = new FileOutputStream(picture);
        // A blank 40x30 JPEG. The extension in name does not change the format.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return picture;
    }
}
