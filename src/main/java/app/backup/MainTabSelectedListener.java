package app.backup;

import br.com.telbetix.leitor_manga.FlexMainActivity;

/** The main screen whose menu tabs change its page; a picked tab also closes the menu. */
public final class MainTabSelectedListener {

    public final FlexMainActivity activity;

    public MainTabSelectedListener(FlexMainActivity activity) {
        this.activity = activity;
    }
}
