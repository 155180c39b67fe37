package app.backup;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A page of the first-run tour; its layout is put into container when it is bound. */
public final class WelcomePageHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;

    public WelcomePageHolder(View view) {
        super(view);
    }
}
