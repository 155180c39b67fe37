package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import br.com.telbetix.leitor_manga.ViewerActivity;

/** Back in a screen, chosen by kind (4: the reader, which hides its controls, then closes). */
public final class d0_2 extends OnBackPressedCallback {

    public final Object owner;
    public final int kind;

    public d0_2(Object owner, int kind) {
        super(true);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        ((ViewerActivity) owner).closeReader();
    }
}
