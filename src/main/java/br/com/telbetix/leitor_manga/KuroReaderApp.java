package br.com.telbetix.leitor_manga;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.LicensingSystem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.reader2.PreferenceStore;
import database.DatabaseHelper;
import model.Comic;
import readermodules.ChapterModule;
import readermodules.AutoScrollModule;
import readermodules.BatteryModule;
import readermodules.BookmarkModule;
import readermodules.BrightnessModule;
import readermodules.ClockModule;
import readermodules.FilterModule;
import readermodules.PageIndicatorModule;
import readermodules.PageSliderModule;
import readermodules.ProgressModule;
import readermodules.ReadingModeModule;
import readermodules.RotationModule;
import readermodules.SettingsModule;
import readermodules.TitleModule;
import readermodules.ZoomLockModule;
import registry.PluginRegistry;
import app.storage.LoadingHolder;
import app.ui.util.ActivityTracker;
import util.KotlinFeatures;
import util.LogReceiver;
import util.SortComparator;
import util.ThumbnailCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Application singleton that holds the library database, preferences, theme state and cached comic
 * lists. Most state is filled by init() on the first getInstance().
 */
public class KuroReaderApp extends Application{
    public static KuroReaderApp instance;
    public DatabaseHelper library;
    public ThumbnailCache thumbnailCache;
    /**
     * -1 means no position in filteredComics. It is reset whenever that list is replaced.
     */
    public int currentIndex = -1;
    public ArrayList filteredComics;
    public PreferenceStore preferences;
    public app.sync.DriveSyncManager driveSync;
    public int themeMode;
    public String themeColor;
    public boolean systemDarkMode;
    public boolean amoledDark;
    public String language;
    public PluginRegistry classRegistry;
    /** The same registry, by the name and type an older reader gives it. */
    public modules.ModuleManager moduleManager;
    public ArrayList comics;
    public ArrayList libraryComics;
    public ArrayList folders;
    public ArrayList entries;
    public boolean initialized = false;
    public boolean dirtyFlag = false;
    public int lastOpenedIndex = -1;
    public int lastSelectedIndex = -1;

    public KuroReaderApp() {
        new ArrayList<>();
        new HashMap<>();
    }

    /**
     * Returns a shallow copy, so callers may reorder it while the comic objects stay shared.
     */
    public final ArrayList getComicsCopy() {
        ensureLoaded();
        return (ArrayList) comics.clone();
    }

    /**
     * Matches on folder only, against the full library list; the first hit wins. A null argument
     * returns null.
     */
    public static ComicBookData findComicByPath(Comic newbie) {
        if(newbie != null){
            KuroReaderApp app = getInstance();
            app.ensureLoaded();
            ArrayList comics = app.libraryComics;
            for (Object item : comics){
                ComicBookData comic = (ComicBookData) item;
                if (comic.path.equals(newbie.getFolder())){
                    return comic;
                }
            }
        }
        return null;
    }

    public static ComicBookData findComicByFile(Comic newbie) {
        if(newbie != null) {
            KuroReaderApp app = getInstance();
            app.ensureLoaded();
            ArrayList comics = app.comics;
            for (Object item : comics) {
                ComicBookData comic = (ComicBookData) item;
                // After a name match the folder part of the path is compared, e.g.
                // "/sd/manga/a.cbz" gives "/sd/manga". A path without '/' is compared whole.
                if(comic.FILENAME.equals(newbie.name)) {
                    String path = newbie.path;
                    int sepIndex = path.lastIndexOf('/');
                    if(sepIndex != -1) {
                        path = path.substring(0, sepIndex);
                    }
                    if(path.equals(comic.path)) {
                        return comic;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Returns true when at least one cached theme or language value differs from the stored
     * preference, and stores every changed value. It needs init() to have run, since themeColor
     * and language are dereferenced.
     */
    public final boolean updateThemeSettings(){
        boolean updated = false;
        if (themeMode != preferences.prefs.getInt("theme_mode", 1)) {
            themeMode = preferences.prefs.getInt("theme_mode", 1);
            updated = true;
        }
        if(!themeColor.equals(preferences.prefs.getString("interface_theme_color", "default"))){
            themeColor = preferences.prefs.getString("interface_theme_color", "default");
            updated = true;
        }
        if(systemDarkMode != PreferenceStore.isSystemDarkMode(getApplicationContext())){
            systemDarkMode = PreferenceStore.isSystemDarkMode(getApplicationContext());
            updated = true;
        }
        if(amoledDark != preferences.getBoolean("theme_amoled_dark", false)){
            amoledDark = preferences.getBoolean("theme_amoled_dark", false);
            updated = true;
        }
        if(!language.equals(preferences.prefs.getString("language", "system"))){
            language = preferences.prefs.getString("language", "system");
            updated = true;
        }
        return updated;
    }

    /**
     * Minimal mode is honored only on API 30 and later; earlier versions always get false.
     */
    public static boolean isMinimalMode() {
        if (Build.VERSION.SDK_INT >= 30) {
            return getInstance().preferences.getBoolean("minimal_mode", false);
        }
        return false;
    }

    public final synchronized void replaceComic(ComicBookData aux){
        if(aux !=null && comics != null){
            // indexOf relies on ComicBookData.equals, so the element replaced is the one equal to
            // aux.
            int index = comics.indexOf(aux);
            if(index != -1 && index < comics.size()){
                comics.set(index, aux);
            }
        }
    }

    /**
     * Unlike replaceComic, this copies data into the existing object, so references held elsewhere
     * see the change.
     */
    public final synchronized void updateComic(ComicBookData comic){
        if(comic !=null && comics != null){
            int index = comics.indexOf(comic);
            if(index != -1 && index < comics.size()) {
                if (comics.get(index) != null) {
                    ((ComicBookData) comics.get(index)).update(comic);
                }
            }
        }
    }

    public static KuroReaderApp getInstance(){
        if(instance == null) {
            synchronized (KuroReaderApp.class) {
                instance = new KuroReaderApp();
            }
        }
        // Lazy initialization
        if(!instance.initialized) {
            // init() runs on the first getInstance() call, not in onCreate.
            instance.init();
        }
        return instance;
    }

    public final synchronized void init(){
        preferences = new PreferenceStore(getApplicationContext());
        // This is set before the rest of init because LicensingSystem.init below calls
        // getInstance(); setting it later would re-enter init.
        initialized = true;
        library = DatabaseHelper.get(getApplicationContext());
        folders = LoadingHolder.loadFolders();

        // Initialize ThumbnailCache
        thumbnailCache = new ThumbnailCache(getApplicationContext());

        themeMode = preferences.prefs.getInt("theme_mode", 1);
        themeColor = preferences.prefs.getString("interface_theme_color", "default");
        systemDarkMode = PreferenceStore.isSystemDarkMode(getApplicationContext());
        amoledDark = preferences.getBoolean("theme_amoled_dark", false);
        language = preferences.prefs.getString("language", "system");
        preferences.getBoolean("minimal_mode", false);

        registerClasses();
        registerLogReceiver();
        driveSync = new app.sync.DriveSyncManager();
        // The lookup key and the write key are built from the same bytes and must stay identical.
        // The value is written only when none is stored, so it persists across launches.
        String key = new String(new byte[]{100, 101, 118, 105, 99, 101, 95, 105, 100});
        if(preferences.prefs.getString(key, null) == null){
            preferences.putString(new String(new byte[]{100, 101, 118, 105, 99, 101, 95, 105, 100}), KotlinFeatures.getDeviceId(getApplicationContext()));
        }

        LicensingSystem.init(getInstance().getApplicationContext());
    }

    /**
     * Each list loads only while it is null. A list already present is never reloaded here.
     */
    public final synchronized void ensureLoaded(){
        if(comics == null){
            loadComics();
        }
        if (libraryComics == null) {
            loadAllComics();
        }
    }

    public final synchronized void loadComics(){
        boolean scanSubfolders = preferences.getBoolean("scan_subfolders", true);
        boolean showPdf = preferences.prefs.getBoolean("show_pdf", false);
        ArrayList tempFolders = LoadingHolder.loadFolders();
        // sorting_order is stored as a string; a non-numeric value throws NumberFormatException.
        int sorting = Integer.parseInt(preferences.prefs.getString("sorting_order", "0"));
        comics = library.queryComics(scanSubfolders, showPdf, tempFolders, sorting);
        // Order 0 is re-sorted in memory with comparator 1. If the sort fails, the query order is
        // kept.
        if(sorting == 0){
            try {
                Collections.sort(comics, new SortComparator(1));
            }catch (Exception e){

            }
        }
        // folders is replaced only after the query, so it matches the set just used.
        folders = tempFolders;
    }

    public final synchronized void loadAllComics() {
        libraryComics = library.getAllComics();
    }
    /**
     * Starts the main screen in a fresh task, then ends the process so all static state, including
     * instance, is rebuilt.
     */
    public final void restartApp(){
        Intent i = new Intent(getApplicationContext(), FlexMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(i);
        Runtime.getRuntime().exit(0);
    }
    public final void registerClasses(){
        classRegistry = moduleManager = new modules.ModuleManager(2);
        classRegistry.register(2, BrightnessModule.class);
        classRegistry.register(2, PageSliderModule.class);
        classRegistry.register(3, PageIndicatorModule.class);
        classRegistry.register(3, ClockModule.class);
        classRegistry.register(3, BatteryModule.class);
        classRegistry.register(3, TitleModule.class);
        classRegistry.register(3, ProgressModule.class);
        classRegistry.register(3, ChapterModule.class);
        classRegistry.register(1, RotationModule.class);
        classRegistry.register(1, BookmarkModule.class);
        classRegistry.register(1, ReadingModeModule.class);
        classRegistry.register(1, ZoomLockModule.class);
        classRegistry.register(1, SettingsModule.class);
        classRegistry.register(1, FilterModule.class);
        classRegistry.register(1, AutoScrollModule.class);
    }

    public final void registerLogReceiver(){
        try {
            // The receiver is given a path in app-private storage. A registration failure is only
            // printed, and logs then have no receiver.
            String logPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/kts_log.txt";
            LogReceiver receiver = new LogReceiver();
            receiver.logPath = logPath;
            String broadcastKey = "br.com.telbetix.leitor_manga.LOG_SERVICE";
            IntentFilter filter = new IntentFilter(broadcastKey);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** The older version's name for broadcastLog. */
    public final void logEvent(String data) {
        broadcastLog(data);
    }

    public final void broadcastLog(String data) {
        try {
            // Null or empty data is dropped. The action string must match the one the receiver was
            // registered with.
            if (getApplicationContext() == null || data == null || data.isEmpty()) return;
            String broadcastKey = "br.com.telbetix.leitor_manga.LOG_SERVICE";
            Intent intent = new Intent(broadcastKey);
            intent.putExtra("log", data);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is kept by reference, not copied. Resetting currentIndex keeps it from pointing
     * past a shorter list.
     */
    public final void setFilteredComics(ArrayList gridFilteredComics) {
        filteredComics = gridFilteredComics;
        currentIndex = -1;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Only the first instance is kept, and lifecycle tracking is registered once.
        if(instance == null) {
            instance = this;
            registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
            // Page pictures of the low resolution previews are loaded by Glide.
            com.bumptech.glide.Glide.get(this).getRegistry().prepend(app.loader.ThumbnailTask.class,
                    java.io.InputStream.class, new app.loader.ThumbnailModelLoader.Factory());
        }
    }


}
