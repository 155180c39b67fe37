package listeners;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import br.com.telbetix.leitor_manga.ViewerSetupActivity;

/**
 * A bar of the older reader controls setup: a button dropped on it goes in before the button it
 * is dropped on, or at the end; the setup then asks before it is left unsaved.
 */
public final class ModuleDragListener implements View.OnDragListener {

    public final ViewerSetupActivity activity;
    public final int kind;

    public ModuleDragListener(ViewerSetupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() != DragEvent.ACTION_DROP) return true;
        View dragged = (View) event.getLocalState();
        ViewGroup bar = (ViewGroup) view;
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        int index = ViewerSetupActivity.findChildIndexAt(activity, bar, at[0] + (int) event.getX(), at[1] + (int) event.getY());
        ((ViewGroup) dragged.getParent()).removeView(dragged);
        bar.addView(dragged, index < 0 ? bar.getChildCount() : Math.min(index, bar.getChildCount()));
        activity.confirmExit = true;
        return true;
    }
}
