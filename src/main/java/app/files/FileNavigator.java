package app.files;

import android.app.Activity;

import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Leaving the reader to a list: the list shows again the comic that was read. */
public final class FileNavigator {

    private FileNavigator() {
    }

    public static void returnTo(Activity activity) {
        KuroReaderApp app = KuroReaderApp.getInstance();
        app.lastOpenedIndex = app.currentIndex;
    }
}
