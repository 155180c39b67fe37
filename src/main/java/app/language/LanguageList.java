package app.language;

import br.com.telbetix.kuro_reader_pro.R;

/** The languages offered for a comic's ComicInfo LanguageISO. */
public final class LanguageList {

    public static final ImageResultEntry[] entries = {
            new ImageResultEntry(R.string.language_ar, "ar"),
            new ImageResultEntry(R.string.language_de, "de"),
            new ImageResultEntry(R.string.language_en, "en"),
            new ImageResultEntry(R.string.language_es, "es"),
            new ImageResultEntry(R.string.language_fr, "fr"),
            new ImageResultEntry(R.string.language_id, "id"),
            new ImageResultEntry(R.string.language_it, "it"),
            new ImageResultEntry(R.string.language_ja, "ja"),
            new ImageResultEntry(R.string.language_ko, "ko"),
            new ImageResultEntry(R.string.language_pl, "pl"),
            new ImageResultEntry(R.string.language_pt, "pt"),
            new ImageResultEntry(R.string.language_ru, "ru"),
            new ImageResultEntry(R.string.language_th, "th"),
            new ImageResultEntry(R.string.language_tr, "tr"),
            new ImageResultEntry(R.string.language_vi, "vi"),
            new ImageResultEntry(R.string.language_zh, "zh"),
    };

    private LanguageList() {
    }
}
