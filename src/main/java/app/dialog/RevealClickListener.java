/*
 * Retry listener for the cover selector's error views: both action values toggle the page selector
 * with a reveal centred on the clicked button. The number only tells apart the archive-error path,
 * which passes 0, from the unknown-error path, which passes 1.
 */
package app.dialog;

import android.view.View;

public final class RevealClickListener implements View.OnClickListener {
    public final int action;
    public final CoverSelectorFragment fragment;

    public RevealClickListener(CoverSelectorFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CoverSelectorFragment.animateVisibility(this.fragment.pageSelectorView, view);
                return;
            default:
                CoverSelectorFragment.animateVisibility(this.fragment.pageSelectorView, view);
                return;
        }
    }
}
