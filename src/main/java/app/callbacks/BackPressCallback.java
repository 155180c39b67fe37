package app.callbacks;

import androidx.activity.OnBackPressedCallback;

import br.com.telbetix.leitor_manga.ViewerActivity;

/** Back in a screen, chosen by kind (4: the reader, which hides its controls, then closes). */
public final class BackPressCallback extends OnBackPressedCallback {

    public final Object owner;
    public final int kind;

    public BackPressCallback(Object owner, int kind) {
        super(true);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        ((ViewerActivity) owner).closeReader();
    }
}
