package locale;

import app.language.ImageResultEntry;
import app.language.LanguageList;

/** The name of a language code, as a string resource. */
public final class LocaleNames {

    private LocaleNames() {
    }

    /** The string resource naming the language, or 0 when the code is not in LanguageList. */
    public static int getStringNameFromLocale(String code) {
        for (ImageResultEntry entry : LanguageList.entries) {
            if (entry.code.equalsIgnoreCase(code)) return entry.name;
        }
        return 0;
    }
}
