package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.reader5.ComicPagerFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

/** The reader setup screens: the control bars' editor and the tap zones, and the reader following them. */
public class ReaderSetupTest extends AppTest {

    /** Drops the button at the end of the bar, as a drag that ends over the bar's empty part does. */
    static void drop(View button, ViewGroup bar) {
        button.performLongClick();
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP}) {
            bar.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(bar.getWidth() - 1).setY(1)
                    .setLocalState(button).build());
        }
    }

    @Test
    public void movedButtonsHiddenBarAndSlidersReachTheReaderAfterARestart() throws Exception {
        SplitViewerSetupActivity setup = Robolectric.buildActivity(SplitViewerSetupActivity.class).setup().get();
        settle(setup, 1);
        View clock = setup.findViewById(R.id.plg_btn_clock);
        assertEquals(setup.topBarButtons, clock.getParent());
        drop(clock, setup.pluginsBarView);
        assertEquals(setup.pluginsBarView, clock.getParent());
        assertEquals(View.VISIBLE, clock.getVisibility());
        drop(setup.findViewById(R.id.plg_btn_page_indicator), setup.allButtonsLayout);
        ((android.widget.CheckBox) setup.findViewById(R.id.nav_bar_checkbox)).setChecked(false);
        assertEquals(View.GONE, setup.bottomNavBar.getVisibility());
        setup.findViewById(R.id.edit_position).performClick();
        setup.findViewById(R.id.control_bar_style_center).performClick();
        ((Slider) setup.findViewById(R.id.width_selector)).setValue(500);
        setup.findViewById(R.id.edit_style).performClick();
        ((Slider) setup.findViewById(R.id.round_selector)).setValue(30);
        settle(setup, 1);
        assertEquals(500, setup.controlBarLayout.getWidth());
        screenshot(setup, "reader-setup.png");
        setup.findViewById(R.id.button_pos_save).performClick();

        freshApp();
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = ReaderTest.open(main, "Alpha").get();
        ReaderTest.tap(reader, 0.5f, 0.5f);
        screenshot(reader, "reader-after-setup.png");
        ViewGroup lower = reader.findViewById(R.id.plugins_bar_view);
        assertEquals(lower, reader.findViewById(R.id.plg_btn_clock).getParent());
        assertEquals(R.id.plg_btn_clock, lower.getChildAt(lower.getChildCount() - 1).getId());
        assertEquals(View.GONE, reader.findViewById(R.id.bottom_nav_bar).getVisibility());
        View bar = reader.findViewById(R.id.bottom_bar_constraint);
        assertEquals(500, bar.getWidth());
        assertEquals(30f, ((GradientDrawable) bar.getBackground()).getCornerRadius(), 0f);
    }

    @Test
    public void theOlderSetupScreenMovesAButtonAndTheReaderShowsItWhereItWasSaved() throws Exception {
        ViewerSetupActivity setup = Robolectric.buildActivity(ViewerSetupActivity.class).setup().get();
        settle(setup, 1);
        View clock = setup.findViewById(R.id.plg_btn_clock);
        assertEquals(setup.rightGroup, clock.getParent());
        drop(clock, setup.bottomGroup);
        assertEquals(setup.bottomGroup, clock.getParent());
        org.junit.Assert.assertTrue(setup.confirmExit);
        setup.findViewById(R.id.apply_reader_setting).performClick();
        org.junit.Assert.assertFalse(setup.confirmExit);

        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = ReaderTest.open(main, "Alpha").get();
        ViewGroup lower = reader.findViewById(R.id.plugins_bar_view);
        assertEquals(lower, reader.findViewById(R.id.plg_btn_clock).getParent());
        assertEquals(R.id.plg_btn_clock, lower.getChildAt(lower.getChildCount() - 1).getId());

        // A move not saved: the first Back warns and stays, the next one leaves.
        drop(clock, setup.rightGroup);
        setup.onBackPressed();
        org.junit.Assert.assertFalse(setup.isFinishing());
        setup.onBackPressed();
        org.junit.Assert.assertTrue(setup.isFinishing());
    }

    @Test
    public void aZoneSetToPreviousPageTurnsBackUntilTheDefaultsAreRestored() throws Exception {
        CustomizeReaderActionsActivity actions = Robolectric.buildActivity(CustomizeReaderActionsActivity.class).setup().get();
        TextView right = actions.findViewById(R.id.zone_5);
        right.performClick();
        settle(actions, 1);
        View dialog = actions.getSupportFragmentManager().findFragmentByTag("actionsSelectorFragmentDialog").requireView();
        dialog.findViewById(R.id.action_previous_page).performClick();
        org.junit.Assert.assertTrue(right.getText().toString(), right.getText().toString().startsWith("Previous page: "));

        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = ReaderTest.open(main, "Alpha").get();
        ReaderTest.key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        ReaderTest.tap(reader, 0.9f, 0.5f);
        assertEquals(1, ComicPagerFragment.lastInstance.currentPage);

        actions.findViewById(R.id.reset_actions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(actions, 1);
        org.junit.Assert.assertTrue(right.getText().toString(), right.getText().toString().startsWith("Next page: "));
        ReaderTest.tap(reader, 0.9f, 0.5f);
        assertEquals(2, ComicPagerFragment.lastInstance.currentPage);
    }
}
