package app.comic.adapter;

/** A language the app can be shown in: its own name, its English name, its code and its flag. */
public final class LanguageItem {

    public String name;
    public String englishName;
    public String value;
    public int flag;
}
