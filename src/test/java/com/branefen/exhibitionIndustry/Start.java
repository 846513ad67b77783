package com.branefen.exhibitionIndustry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * 启动应用(README)：mvn -q test -Dtest=Start
 * 先启动后台的替身(stubs/server/backend)，再以Robolectric为宿主打开清单中的启动页，
 * 打印显示的页面与它的文字，并把页面画到target/screen.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        // The backend starts first so the launched screen finds it already running.
        Backend.start();
        Activity screen = AppHost.launch();
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(decor, texts);
        System.out.println("显示的页面: " + screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the laid-out size of the decor view, set by the 360x640dp qualifier;
        // NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, which Maven sets to the project root,
        // where target/ exists after a build.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("页面的图片: target/screen.png");
    }
}
