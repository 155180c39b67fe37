/*
 * Reacts to the end of a shared-element enter transition on one of two activities: kind 0 means
 * ModularReaderActivity and any other kind means ViewerActivity. At the end it notifies the host's
 * reader fragment, sets openedFromIntent and removes itself from the window's enter transition, so
 * it acts only once per registration. Cancel, pause, resume and start change nothing.
 */
package app.reader;

import android.transition.Transition;

import base.ActionHost;
import app.reader5.ComicPagerFragment;

import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class TransitionEndListener implements Transition.TransitionListener{
    public final int kind;
    public TransitionEndListener(ActionHost target, int kind){
        this.kind=kind;
        this.target=target;
    }
    public final ActionHost target;
    private void onSceneStart(Transition t){}
    private void onSceneEnd(Transition t){}
    private void onSceneCancel(Transition t){}
    private void onSceneResume(Transition t){}
    private void onScenePause(Transition t){}
    private void onSceneRestart(Transition t){}
    private void onSceneStartDelay(Transition t){}
    private void onSceneEndDelay(Transition t){}
    @Override public final void onTransitionCancel(Transition transition){int kind = this.kind;}
    @Override public final void onTransitionEnd(Transition transition){
        switch(kind){
            case 0:{
                ModularReaderActivity tgt = (ModularReaderActivity)target;
                BaseReaderFragment fragment = tgt.readerFragment;
                // A null fragment is skipped; otherwise the fragment hides its splash only if its
                // content is also ready.
                if (fragment != null)fragment.onEnterTransitionEnd();
                tgt.openedFromIntent=true;
                tgt.getWindow().getSharedElementEnterTransition().removeListener(this);
                break;
            }
            default:{
                ViewerActivity tgt = (ViewerActivity)target;
                ComicPagerFragment fragment = tgt.readerFragment;
                // The viewer fragment is notified only while openedFromIntent is still false, and
                // the pending splashRunnable is cancelled whether or not a fragment exists.
                if(fragment!=null && !tgt.openedFromIntent)fragment.onEnterTransitionFinished();
                tgt.handler.removeCallbacks(tgt.splashRunnable);
                tgt.openedFromIntent=true;
                // The listener removes itself inside its own callback, so a later enter transition
                // on the same window does not call it again.
                tgt.getWindow().getSharedElementEnterTransition().removeListener(this);
            }
        }
    }
    @Override public final void onTransitionPause(Transition transition){int kind = this.kind;}
    @Override public final void onTransitionResume(Transition transition){int kind = this.kind;}
    @Override public final void onTransitionStart(Transition transition){int kind = this.kind;}
}
