/*
 * A Runnable posted by ZoomGestureController that moves the count it reads from the layout
 * manager's S0 by one step, kept between 1 and 6. When the count changes, the new value is saved
 * to the preferences under pages_preview_grid_size, passed to J1, and the controller's
 * needsRelayout is set.
 */
package app.ui.zoom;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import x1.p_2;

public final class GridSizeTask implements Runnable {
    public final int mode;
    public final ZoomGestureController handler;

    public GridSizeTask(ZoomGestureController handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    // Mode 0 removes a grid column, any other mode adds one (at most 6)
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                int cols = this.handler.layoutManager.S0;
                // Above one, the count drops by one, capped at 6: 3 gives 2, but 8 gives 6. At 1
                // or less it stays, and clearing the pinch state in zoomModel makes the next
                // applyZoom call start a new gesture record.
                if (cols > 1) {
                    int newCols = Math.min(cols - 1, 6);
                    if (newCols != cols) {
                        KuroReaderApp.getInstance().preferences.setGridSize(newCols, "pages_preview_grid_size");
                        this.handler.layoutManager.J1(newCols);
                        p_2.a(this.handler.recyclerView, null);
                        this.handler.recyclerView.getAdapter().d();
                        this.handler.needsRelayout = true;
                    }
                } else {
                    this.handler.zoomModel.zoomState = null;
                }
                return;
            }
            default: {
                int cols = this.handler.layoutManager.S0;
                // Clamped to 1 through 6: 2 gives 3, 0 gives 1, and 6 stays 6 so nothing is saved.
                int newCols = Math.max(1, Math.min(cols + 1, 6));
                if (newCols != cols) {
                    KuroReaderApp.getInstance().preferences.setGridSize(newCols, "pages_preview_grid_size");
                    this.handler.layoutManager.J1(newCols);
                    p_2.a(this.handler.recyclerView, null);
                    this.handler.recyclerView.getAdapter().d();
                    this.handler.needsRelayout = true;
                }
                return;
            }
        }
    }
}
