package util;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders library comics. Mode 1 compares file names naturally: case is ignored and runs of digits
 * compare by value, so "Vol 2" comes before "Vol 10". Other modes compare folders first, then
 * names the same way. Letters follow the device's language while regional_sorting is on.
 */
public final class SortComparator implements Comparator {

    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object first, Object second) {
        ComicBookData a = (ComicBookData) first;
        ComicBookData b = (ComicBookData) second;
        if (mode != 1) {
            int byFolder = natural(a.path, b.path);
            if (byFolder != 0) return byFolder;
        }
        return natural(a.FILENAME, b.FILENAME);
    }

    public static int natural(String a, String b) {
        // regional_sorting compares letters as the device's language orders them ("É" with "E").
        Collator collator = KuroReaderApp.getInstance().preferences.getBoolean("regional_sorting", true) ? Collator.getInstance() : null;
        if (collator != null) collator.setStrength(Collator.PRIMARY);
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            char x = a.charAt(i), y = b.charAt(j);
            if (Character.isDigit(x) && Character.isDigit(y)) {
                int si = i, sj = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) i++;
                while (j < b.length() && Character.isDigit(b.charAt(j))) j++;
                String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
                String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
                int byValue = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
                if (byValue != 0) return byValue;
            } else {
                int byChar = collator != null ? collator.compare(String.valueOf(x), String.valueOf(y))
                        : Character.compare(Character.toLowerCase(x), Character.toLowerCase(y));
                if (byChar != 0) return byChar;
                i++;
                j++;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }
}
