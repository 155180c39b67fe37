package app.scraping;

import android.text.Html;

import java.util.Objects;

/**
 * A web site comic metadata can be scraped from (MyAnimeList manga pages): the page's url, and
 * its html once fetched.
 */
public final class MetadataSource {

    public String url;
    public String html;

    /**
     * The text of an html fragment: tags dropped, entities decoded but "&amp;", which the role
     * suffixes such as " (Story &amp; Art)" are matched with, spaces trimmed.
     */
    public static String unescape(String html) {
        return Html.fromHtml(html.replace("&amp;", "&amp;amp;")).toString().trim();
    }

    /** "Oda, Eiichiro" becomes "Eiichiro Oda"; a name without a comma stays as it is. */
    public static String formatName(String name) {
        String clean = unescape(name);
        int comma = clean.indexOf(", ");
        return comma < 0 ? clean : clean.substring(comma + 2) + " " + clean.substring(0, comma);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MetadataSource;
    }

    @Override
    public int hashCode() {
        return Objects.hash(MetadataSource.class);
    }
}
