/*
 * Lets the user arrange the reader's modules across three bars: a left group, a right group and a
 * bottom bar. onCreate builds a ModuleManager, registers every module class with a number, loads
 * the saved layout and binds it to the three view groups. It then gives each placed module a
 * long-click listener and each group a drag listener. The reset and apply buttons get
 * SetupButtonListener instances with 0 and 1. The drag, long-click and button listeners reach back
 * into the public fields, so those fields must be set before any listener runs.
 */
package br.com.telbetix.leitor_manga;

import base.ActionHost;

import modules.ModuleManager;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import widgets.IconToast;

import readermodules.ChapterModule;

import readermodules.AutoScrollModule;
import readermodules.BatteryModule;
import readermodules.BookmarkModule;
import readermodules.BrightnessModule;
import readermodules.ClockModule;
import readermodules.FilterModule;
import readermodules.PageIndicatorModule;
import readermodules.PageSliderModule;
import readermodules.ProgressModule;
import readermodules.ReadingModeModule;
import readermodules.RotationModule;
import readermodules.SettingsModule;
import readermodules.TitleModule;
import readermodules.ZoomLockModule;

import listeners.ModuleDragListener;
import listeners.ModuleLongClickListener;
import listeners.SetupButtonListener;

public class ViewerSetupActivity extends ActionHost {

    public static final int UNSET_INDEX = 0;
    public ViewGroup leftGroup;
    public ViewGroup rightGroup;
    public ViewGroup bottomGroup;
    public ModuleManager dragManager;
    /**
     * Starts false, so Back leaves at once until other code sets this flag.
     */
    public boolean confirmExit = false;

    // Index of the child that contains the given screen point, or -1.
    public static int findChildIndexAt(ViewerSetupActivity activity, ViewGroup group, int screenX, int screenY) {
        // Checks children in order and returns the first whose on-screen rectangle holds the
        // point. An empty group, or a point outside every child, gives -1. The activity argument
        // takes no part in the search.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int[] xy = new int[2];
            child.getLocationOnScreen(xy);
            // Both the child bounds and the point are in screen coordinates, so the result does
            // not depend on where the group sits in the layout.
            if (new Rect(xy[0], xy[1], xy[0] + child.getWidth(), xy[1] + child.getHeight()).contains(screenX, screenY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each module class is registered with a number. onCreate calls this before dragManager.load
     * and the bind calls.
     */
    public final void registerTypes() {
        dragManager.registerModule(BrightnessModule.class, 2);
        dragManager.registerModule(PageSliderModule.class, 2);
        dragManager.registerModule(PageIndicatorModule.class, 3);
        dragManager.registerModule(ClockModule.class, 3);
        dragManager.registerModule(BatteryModule.class, 3);
        dragManager.registerModule(TitleModule.class, 3);
        dragManager.registerModule(ProgressModule.class, 3);
        dragManager.registerModule(ChapterModule.class, 3);
        dragManager.registerModule(RotationModule.class, 1);
        dragManager.registerModule(BookmarkModule.class, 1);
        dragManager.registerModule(ReadingModeModule.class, 1);
        dragManager.registerModule(ZoomLockModule.class, 1);
        dragManager.registerModule(SettingsModule.class, 1);
        dragManager.registerModule(FilterModule.class, 1);
        dragManager.registerModule(AutoScrollModule.class, 1);
    }

    /**
     * Only views already in the three groups when this runs get a listener. That is why onCreate
     * calls it after the bind calls have filled the groups.
     */
    public final void addLongClickListeners() {
        for (int i = 0; i < this.leftGroup.getChildCount(); i++) {
            this.leftGroup.getChildAt(i).setOnLongClickListener(new ModuleLongClickListener(this, 1));
        }
        for (int i = 0; i < this.rightGroup.getChildCount(); i++) {
            this.rightGroup.getChildAt(i).setOnLongClickListener(new ModuleLongClickListener(this, 1));
        }
        for (int i = 0; i < this.bottomGroup.getChildCount(); i++) {
            this.bottomGroup.getChildAt(i).setOnLongClickListener(new ModuleLongClickListener(this, 1));
        }
    }

    @Override
    public final void onBackPressed() {
        // With unsaved changes the first Back only warns; the next one leaves.
        if (this.confirmExit) {
            IconToast.show(this, R.drawable.kuro_vector_list, R.string.important, 0);
            // Clearing the flag makes the next Back fall through to super.onBackPressed.
            this.confirmExit = false;
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_setup);
        // The manager exists before registerTypes and load use it.
        this.dragManager = new ModuleManager(4);
        registerTypes();
        this.leftGroup = (ViewGroup) findViewById(R.id.left_viewer_group);
        this.rightGroup = (ViewGroup) findViewById(R.id.right_viewer_group);
        this.bottomGroup = (ViewGroup) findViewById(R.id.options_menu_bar);
        this.dragManager.load(this, false);
        this.dragManager.bindBottomBar(this.bottomGroup, null);
        this.dragManager.bindRightBar(this.rightGroup, null);
        this.dragManager.bindLeftBar(this.leftGroup);
        addLongClickListeners();
        // All three groups share one kind of drag listener, so a module can be dropped on any bar.
        this.leftGroup.setOnDragListener(new ModuleDragListener(this, 1));
        this.rightGroup.setOnDragListener(new ModuleDragListener(this, 1));
        this.bottomGroup.setOnDragListener(new ModuleDragListener(this, 1));
        findViewById(R.id.reset_reader_setting).setOnClickListener(new SetupButtonListener(this, 0));
        findViewById(R.id.apply_reader_setting).setOnClickListener(new SetupButtonListener(this, 1));
    }
}
