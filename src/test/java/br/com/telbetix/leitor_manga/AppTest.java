package br.com.telbetix.leitor_manga;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bumptech.glide.Glide;

import database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Runs each test in a fresh app, as a new process would start it, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    /** The app keeps its first instance and its database in static fields, AppCompat its activities; a new process has none. */
    @Before
    public void freshApp() throws Exception {
        KuroReaderApp.instance = null;
        Field database = DatabaseHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // AppCompat keeps the activities it may recreate on a night mode change in a static set.
        Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        Glide.tearDown();
        RuntimeEnvironment.getApplication().onCreate();
        // The tour has run: the app starts on the main screen (the first-run test takes this back).
        KuroReaderApp.getInstance().preferences.putBoolean("first_setup_done", true);
    }

    /** Runs the main looper, its clock with it, while background work comes back, for 10 s. */
    static void settle(Activity activity) throws InterruptedException {
        settle(activity, 10);
    }

    static void settle(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** The activity's window, drawn. */
    static Bitmap drawn(Activity activity) {
        return drawn(activity.getWindow().getDecorView());
    }

    /** A window's view (an activity's or a dialog's), drawn. */
    static Bitmap drawn(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the activity's window into target/NAME and gives the file's path. */
    static String screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's view (an activity's or a dialog's) into target/NAME and gives the file's path. */
    static String screenshot(View root, String name) throws Exception {
        Bitmap bitmap = drawn(root);
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
