/*
 * Robolectric tests that start the app as a launcher would. The application must be the
 * iApplicationContext singleton with WorkManager available, and certain numeric resource ids must
 * resolve to fixed entry names. MainActivity built from the package's launch intent must contain
 * the web view; its window is then drawn at 1080 by 1920 and saved as a PNG.
 */
package com.dijiabrowser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import syretra.com.dijiabrowser.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the host starts the Application, then the launcher activity, and a
 * PNG of its window is written to target/screens (or -Dscreens.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void applicationStartsWithWorkManager() {
        Application app = RuntimeEnvironment.getApplication();
        // assertSame checks that the singleton is the very Application instance Robolectric
        // created.
        assertSame(app, iApplicationContext.getInstance());
        assertNotNull(WorkManager.getInstance(app));
        // The ids the code uses as numbers keep their values.
        assertEquals("cancel", app.getResources().getResourceEntryName(2131755162));
        assertEquals("call", app.getResources().getResourceEntryName(2131755148));
        assertEquals("app_widget_week_today_month3", app.getResources().getResourceEntryName(2131755117));
    }

    @Test
    public void launcherShowsTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume, and idling the main looper
        // runs anything those posted before the view is looked up.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(syretra.com.dijiabrowser.R.id.webview));
        saveScreenshot(activity.getWindow().getDecorView(), "MainActivity");
    }

    static void saveScreenshot(View decor, String name) throws Exception {
        // Measuring and laying out at exactly 1080 by 1920 gives the decor view a phone-sized
        // frame; native graphics mode makes the draw produce real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the target/screens default; mkdirs creates
        // missing parents and does nothing when the directory exists.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
