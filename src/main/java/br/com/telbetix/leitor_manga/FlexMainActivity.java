package br.com.telbetix.leitor_manga;

import ApplicazioniCR0.ApplicazioniCR;
import ApplicazioniCR0.hidden.Hidden0;

import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.ActionHost;

import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.ExtendedViewPager;

/**
 * Main screen, started by restartApp in a cleared task. It also takes drag events. Method bodies
 * are native and bound in the static block.
 */
public class FlexMainActivity extends ActionHost implements View.OnDragListener {
    public static final int DEFAULT_POSITION;
    public int currentPage;
    public ExtendedViewPager viewPager;
    public ConstraintLayout rootLayout;
    public ContentSlideView slideView;
    /**
     * Controls start visible and the scale mode starts at 1.
     */
    public boolean controlsVisible = true;
    public int scaleMode = 1;

    static {
        // DEFAULT_POSITION is assigned before native registration runs in the same block.
        DEFAULT_POSITION = 0;
        ApplicazioniCR.registerNativesForClass(6, FlexMainActivity.class);
        Hidden0.special_clinit_6_00(FlexMainActivity.class);
    }

    @Override
    public final native boolean dispatchKeyEvent(KeyEvent paramKeyEvent);

    @Override
    public final native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public final native void onBackPressed();

    @Override
    public final native void onCreate(Bundle paramBundle);

    @Override
    public final native boolean onDrag(View paramView, DragEvent paramDragEvent);

    @Override
    public final native boolean onKeyLongPress(int paramInt, KeyEvent paramKeyEvent);

    @Override
    public final native void onResume();

    @Override
    public final native void onSaveInstanceState(Bundle outState);

    public final native void p(int position, boolean smooth);

    public final native void q();

    public final native void r();

    public final native void s();

    public final native void t();
}
