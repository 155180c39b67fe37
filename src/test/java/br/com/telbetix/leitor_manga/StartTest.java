package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: runs the manifest's launcher activity, lets it settle and writes a picture of it. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLibraryAndTheLicenceDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(activity);
        assertNotNull(activity.findViewById(br.com.telbetix.kuro_reader_pro.R.id.library_title));
        // The licence stand-in refuses, so the licence dialog opens over the library.
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog_licence"));
        System.out.println("Start screen: " + screenshot(activity, "start-screen.png"));
    }
}
