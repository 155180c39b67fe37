/*
 * Base class for reader fragments hosted by ModularReaderActivity. Subclasses supply input
 * handling, content-ready work and release, while this class coordinates hiding the splash. When
 * the enter transition ends, transitionDone is set; if contentReady is already true, the splash
 * fades and onContentReady runs. getContext and getView are overridden to return the activity
 * captured in onAttach and the view stored in onViewCreated, so both return null until those
 * callbacks have run.
 */
package app.reader;

import app.ui.util.FadeOutListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public abstract class BaseReaderFragment extends Fragment {

    public boolean transitionDone = false;
    /**
     * This class never sets contentReady; it only reads it in onEnterTransitionEnd.
     */
    public boolean contentReady = false;
    public View fragmentView;
    public ModularReaderActivity activity;

    public abstract void onContentReady();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fragmentView = view;
    }

    public abstract boolean handleKeyEvent(KeyEvent event);

    public abstract boolean handleTouchEvent(MotionEvent event);

    public abstract boolean isInputEnabled();

    /** Lets go of the comic before the reader is taken away. */
    public abstract void release();

    /**
     * The splash is looked up on the activity, so onAttach must have captured a
     * ModularReaderActivity before this runs.
     */
    public final synchronized void hideSplash() {
        View splash = activity.findViewById(R.id.comic_splash);

        // If the splash is not attached to a window, there is nothing to fade and no listener is
        // added.
        if (!splash.isAttachedToWindow())
            return;

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(
                splash,
                "alpha",
                1f,
                0f
        );

        fadeOut.setDuration(400);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());

        fadeOut.addListener(new FadeOutListener(splash, 7));

        fadeOut.start();
    }


    // The splash is only hidden once both the transition and the content are done
    public final void onEnterTransitionEnd() {
        transitionDone = true;
        // If the content is not ready yet, only the flag is recorded here and the splash stays
        // visible.
        if(contentReady) {
            hideSplash();
            onContentReady();
        }
    }

    @Override
    public final Context getContext(){
        return activity;
    }

    @Override
    public final View getView(){
        return fragmentView;
    }

    /**
     * When attached to any other kind of context, activity stays null and getContext then returns
     * null.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ModularReaderActivity)
            activity = (ModularReaderActivity) context;
    }
}
