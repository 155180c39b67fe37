package readerui;

import android.transition.Transition;

import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;

/** At the end of the older reader's enter transition, its reader is told once. */
public final class EnterTransitionListener implements Transition.TransitionListener {

    public final ModularReaderActivity activity;
    public final int kind;

    public EnterTransitionListener(ModularReaderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        if (activity.currentFragment != null) activity.currentFragment.onEnterTransitionEnd();
        activity.getWindow().getSharedElementEnterTransition().removeListener(this);
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
