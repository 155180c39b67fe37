package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenStarts() {
        ActivityController<FlexMainActivity> controller = Robolectric.buildActivity(FlexMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.get().findViewById(br.com.telbetix.kuro_reader_pro.R.id.view_pager));
    }
}
