package app.chapter;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a comic's file name tells: its chapter or volume number, shown in the format the library
 * settings pick (chapter_name_format, volume_name_format).
 */
public final class FileNames {

    private static final Pattern CHAPTER = Pattern.compile("(?i)(?:\\bch(?:apter)?\\.?|\\bc)\\s*(\\d+(?:\\.\\d+)?)");
    private static final Pattern VOLUME = Pattern.compile("(?i)(?:\\bvol(?:ume)?\\.?|\\bv)\\s*(\\d+)");
    private static final int[] CHAPTER_FORMATS = {R.string.comic_format_chapter_short, R.string.comic_format_chapter_short2,
            R.string.comic_format_chapter_short3, R.string.comic_format_chapter_long};
    private static final int[] VOLUME_FORMATS = {R.string.comic_format_volume_short, R.string.comic_format_volume_short2,
            R.string.comic_format_volume_long};

    private FileNames() {
    }

    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** The chapter number in the name ("Foo ch 12.cbz" gives "12"), or null. */
    public static String chapterOf(String name) {
        Matcher matcher = CHAPTER.matcher(stripExtension(name));
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The volume number in the name ("Foo v03.cbz" gives "03"), or null. */
    public static String volumeOf(String name) {
        Matcher matcher = VOLUME.matcher(stripExtension(name));
        return matcher.find() ? matcher.group(1) : null;
    }

    public static String formatChapter(String number) {
        return format(CHAPTER_FORMATS, "chapter_name_format", number);
    }

    public static String formatVolume(String number) {
        return format(VOLUME_FORMATS, "volume_name_format", number);
    }

    private static String format(int[] formats, String key, String number) {
        int index;
        try {
            index = Integer.parseInt(KuroReaderApp.getInstance().preferences.sharedPreferences.getString(key, "0"));
        } catch (NumberFormatException e) {
            index = 0;
        }
        return String.format(KuroReaderApp.getInstance().getString(formats[Math.max(0, Math.min(index, formats.length - 1))]), number);
    }
}
