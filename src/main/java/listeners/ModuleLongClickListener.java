package listeners;

import android.view.View;

import br.com.telbetix.leitor_manga.ViewerSetupActivity;

/** A long press on a button of the older reader controls setup starts dragging it to a bar. */
public final class ModuleLongClickListener implements View.OnLongClickListener {

    public final ViewerSetupActivity activity;
    public final int kind;

    public ModuleLongClickListener(ViewerSetupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        view.startDragAndDrop(null, new View.DragShadowBuilder(view), view, 0);
        return true;
    }
}
