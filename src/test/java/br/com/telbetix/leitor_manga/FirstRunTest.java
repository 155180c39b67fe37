package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import app.storage.LoadingHolder;

import br.com.telbetix.kuro_reader_pro.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The first start: the tour, with its language and library folder, or skipped. */
public class FirstRunTest extends AppTest {

    /** The screen of that type shown now (a language chosen starts screens again in that language). */
    static <T extends Activity> T shown(Class<T> type) {
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (type.isInstance(shown) && !shown.isFinishing()) return type.cast(shown);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static FirstSetupActivity tour() {
        return shown(FirstSetupActivity.class);
    }

    static View page(FirstSetupActivity tour) {
        RecyclerView pages = (RecyclerView) tour.pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(tour.pager.getCurrentItem()).itemView;
    }

    /** A new start of the app: the main screen, which opens the tour on a first start. */
    static Intent start() throws Exception {
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent tour = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FirstSetupActivity.class.getName(), tour.getComponent().getClassName());
        return tour;
    }

    @Test
    public void theTourSetsTheLanguageAndAFolderAndEndsOnItsComicsOrIsSkipped() throws Exception {
        File folder = LibraryTest.libraryFolder();
        LoadingHolder saved = new LoadingHolder();
        saved.folders.clear();
        saved.save();
        KuroReaderApp.getInstance().preferences.putBoolean("first_setup_done", false);
        Robolectric.buildActivity(FirstSetupActivity.class, start()).setup();
        settle(tour(), 1);
        screenshot(tour(), "tour.png");
        page(tour()).findViewById(R.id.start_tour).performClick();
        settle(tour(), 1);

        ListView languages = page(tour()).findViewById(R.id.language_names);
        languages.performItemClick(languages.getChildAt(3), 3, 3);
        settle(tour(), 1);
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals("es", KuroReaderApp.getInstance().preferences.sharedPreferences.getString("language", null));
        if (tour().pager.getCurrentItem() == 1) page(tour()).findViewById(R.id.next_button).performClick();
        settle(tour(), 1);

        // The library page: a folder through the system's folder picker.
        FirstSetupActivity tour = tour();
        page(tour).findViewById(R.id.add_folder_button).performClick();
        Intent picker = Shadows.shadowOf(tour).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Shadows.shadowOf(tour).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        page(tour).findViewById(R.id.next_button).performClick();
        settle(tour, 1);
        page(tour).findViewById(R.id.start_and_refresh).performClick();
        assertTrue(tour.isFinishing());
        Robolectric.buildActivity(FlexMainActivity.class, Shadows.shadowOf(tour).getNextStartedActivity()).setup();
        settle(shown(FlexMainActivity.class));
        FlexMainActivity main = shown(FlexMainActivity.class);
        // The folder's five comics (its subfolder aside).
        assertEquals(5, SettingsTest.comicOrder(main).size());

        // Skipped, the tour opens the library at once.
        KuroReaderApp.getInstance().preferences.putBoolean("first_setup_done", false);
        Robolectric.buildActivity(FirstSetupActivity.class, start()).setup();
        settle(tour(), 1);
        tour = tour();
        page(tour).findViewById(R.id.skip_tour).performClick();
        Intent library = Shadows.shadowOf(tour).getNextStartedActivity();
        assertEquals(FlexMainActivity.class.getName(), library.getComponent().getClassName());
        assertTrue(KuroReaderApp.getInstance().preferences.sharedPreferences.getBoolean("first_setup_done", false));
    }
}
