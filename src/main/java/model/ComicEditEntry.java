package model;

import android.util.Pair;
import android.util.Xml;

import app.model.TocEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * The metadata of a comic as its ComicInfo.xml holds it (schema 2.0). Numbers below 0 mean "not
 * set"; blackAndWhite, manga and ageRating are 1 when not set, and from 2 on name the schema's
 * values in order. pages holds the table of contents
 * (the pages with a bookmark). Values the editor shows that the schema lacks (storyline,
 * storyNumber, storyCount, linkedIssues, arcCount, flatter) are kept under their own elements.
 */
public final class ComicEditEntry {

    /** By value - 2, in the order of the editor's manga choices (right to left before plain yes). */
    public static final String[] MANGA = {"Unknown", "No", "YesAndRightToLeft", "Yes"};
    public static final String[] BLACK_AND_WHITE = {"Unknown", "No", "Yes"};

    public String title, series, number, alternateSeries, alternateNumber, seriesGroup, summary, notes;
    public String writer, penciller, inker, colorist, letterer, coverArtist, editor, translator, flatter;
    public String publisher, imprint, genre, tags, web, languageIso, format, characters, teams, locations;
    public String scanInformation, storyArc, storyArcNumber, mainCharacterOrTeam, review, gtin;
    public String storyline, storyNumber, linkedIssues;
    public int count = -1, volume = -1, alternateCount = -1, year = -1, month = -1, day = -1, storyCount = -1, arcCount = -1;
    public int pageCount;
    public int blackAndWhite = 1, manga = 1, ageRating = 1;
    public float communityRating = -1;
    public ArrayList<TocEntry> pages;

    public String getTitle() { return title; }
    public String getSeries() { return series; }
    public String getIssueNumber() { return number; }
    public String getAlternateSeries() { return alternateSeries; }
    public String getSeriesGroup() { return seriesGroup; }
    public String getSummary() { return summary; }
    public String getStoryline() { return storyline; }
    public String getStoryNumber() { return storyNumber; }
    public int getStoryCount() { return storyCount; }
    public int getVolume() { return volume; }
    public int getIssueCount() { return count; }
    public String getLinkedIssues() { return linkedIssues; }
    public String getArcNumber() { return storyArcNumber; }
    public int getArcCount() { return arcCount; }
    public String getArcs() { return storyArc; }
    public String getAuthor() { return writer; }
    public String getEditor() { return editor; }
    public String getCoverArtist() { return coverArtist; }
    public String getColorist() { return colorist; }
    public String getFlatter() { return flatter; }
    public String getInker() { return inker; }
    public String getLetterer() { return letterer; }
    public int getPublishingYear() { return year; }
    public int getPublishingMonth() { return month; }
    public int getPublishingDay() { return day; }
    public String getPublisher() { return publisher; }
    public String getImprint() { return imprint; }
    public String getFormat() { return format; }
    public String getGenre() { return genre; }
    public String getLanguage() { return languageIso; }
    public int getAgeRating() { return ageRating; }
    public int getManga() { return manga; }
    public int getBlackAndWhite() { return blackAndWhite; }
    public String getNotes() { return notes; }
    public String getScan() { return scanInformation; }
    public String getReview() { return review; }
    public String getWeb() { return web; }

    /** The table of contents, in page order. */
    public ArrayList<TocEntry> getTocEntries() {
        if (pages == null) pages = new ArrayList<>();
        return pages;
    }

    /**
     * Where an entry at page index stands: (its position, true) when one starts there, otherwise
     * (the position of the last entry before it, or -1, false).
     */
    public Pair<Integer, Boolean> findTocPair(int index) {
        ArrayList<TocEntry> entries = getTocEntries();
        int before = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).index == index) return new Pair<>(i, true);
            if (entries.get(i).index < index) before = i;
        }
        return new Pair<>(before, false);
    }

    private Object[][] elements() {
        return new Object[][]{
                {"Title", title}, {"Series", series}, {"Number", number}, {"Count", count}, {"Volume", volume},
                {"AlternateSeries", alternateSeries}, {"AlternateNumber", alternateNumber}, {"AlternateCount", alternateCount},
                {"Summary", summary}, {"Notes", notes}, {"Year", year}, {"Month", month}, {"Day", day},
                {"Writer", writer}, {"Penciller", penciller}, {"Inker", inker}, {"Colorist", colorist}, {"Letterer", letterer},
                {"CoverArtist", coverArtist}, {"Editor", editor}, {"Translator", translator}, {"Publisher", publisher},
                {"Imprint", imprint}, {"Genre", genre}, {"Tags", tags}, {"Web", web}, {"PageCount", pageCount > 0 ? pageCount : -1},
                {"LanguageISO", languageIso}, {"Format", format},
                {"BlackAndWhite", blackAndWhite > 1 ? BLACK_AND_WHITE[Math.min(blackAndWhite, 4) - 2] : null},
                {"Manga", manga > 1 ? MANGA[Math.min(manga, 5) - 2] : null},
                {"Characters", characters}, {"Teams", teams}, {"Locations", locations}, {"ScanInformation", scanInformation},
                {"StoryArc", storyArc}, {"StoryArcNumber", storyArcNumber}, {"SeriesGroup", seriesGroup},
                {"AgeRating", ageRating > 1 ? rating.AgeRatingNames.nameOf(ageRating) : null},
                {"CommunityRating", communityRating >= 0 ? String.valueOf(communityRating) : null},
                {"MainCharacterOrTeam", mainCharacterOrTeam}, {"Review", review}, {"GTIN", gtin},
                {"StoryLine", storyline}, {"StoryNumber", storyNumber}, {"StoryCount", storyCount},
                {"LinkedIssues", linkedIssues}, {"StoryArcCount", arcCount}, {"Flatter", flatter},
        };
    }

    /** The ComicInfo.xml text of entry; values not set are left out. */
    public static String toXml(ComicEditEntry entry) {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(writer);
            xml.startDocument("utf-8", null);
            xml.startTag(null, "ComicInfo");
            xml.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            xml.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            for (Object[] element : entry.elements()) {
                Object value = element[1];
                if (value == null || (value instanceof Integer && (Integer) value < 0) || value.toString().isEmpty()) continue;
                xml.startTag(null, (String) element[0]).text(value.toString()).endTag(null, (String) element[0]);
            }
            if (entry.pages != null && !entry.pages.isEmpty()) {
                xml.startTag(null, "Pages");
                for (TocEntry page : entry.pages) {
                    xml.startTag(null, "Page");
                    xml.attribute(null, "Image", String.valueOf(page.index));
                    if (page.title != null) xml.attribute(null, "Bookmark", page.title);
                    xml.endTag(null, "Page");
                }
                xml.endTag(null, "Pages");
            }
            xml.endTag(null, "ComicInfo");
            xml.endDocument();
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int indexOf(String[] names, String text) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(text.trim())) return i + 2;
        }
        return 1;
    }

    /** Reads a ComicInfo.xml text; unknown elements are skipped. Null for text that is none. */
    public static ComicEditEntry fromXml(String text) {
        try {
            return parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static ComicEditEntry parse(String text) throws Exception {
        ComicEditEntry e = new ComicEditEntry();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        boolean root = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if (name.equals("ComicInfo")) {
                root = true;
                continue;
            }
            if (name.equals("Page")) {
                String bookmark = parser.getAttributeValue(null, "Bookmark");
                if (bookmark != null && !bookmark.isEmpty()) {
                    TocEntry entry = new TocEntry();
                    entry.index = number(parser.getAttributeValue(null, "Image"));
                    entry.title = bookmark;
                    e.getTocEntries().add(entry);
                }
                continue;
            }
            if (name.equals("Pages")) continue;
            String value = parser.nextText();
            switch (name) {
                case "Title": e.title = value; break;
                case "Series": e.series = value; break;
                case "Number": e.number = value; break;
                case "Count": e.count = number(value); break;
                case "Volume": e.volume = number(value); break;
                case "AlternateSeries": e.alternateSeries = value; break;
                case "AlternateNumber": e.alternateNumber = value; break;
                case "AlternateCount": e.alternateCount = number(value); break;
                case "Summary": e.summary = value; break;
                case "Notes": e.notes = value; break;
                case "Year": e.year = number(value); break;
                case "Month": e.month = number(value); break;
                case "Day": e.day = number(value); break;
                case "Writer": e.writer = value; break;
                case "Penciller": e.penciller = value; break;
                case "Inker": e.inker = value; break;
                case "Colorist": e.colorist = value; break;
                case "Letterer": e.letterer = value; break;
                case "CoverArtist": e.coverArtist = value; break;
                case "Editor": e.editor = value; break;
                case "Translator": e.translator = value; break;
                case "Publisher": e.publisher = value; break;
                case "Imprint": e.imprint = value; break;
                case "Genre": e.genre = value; break;
                case "Tags": e.tags = value; break;
                case "Web": e.web = value; break;
                case "PageCount": e.pageCount = Math.max(0, number(value)); break;
                case "LanguageISO": e.languageIso = value; break;
                case "Format": e.format = value; break;
                case "BlackAndWhite": e.blackAndWhite = indexOf(BLACK_AND_WHITE, value); break;
                case "Manga": e.manga = indexOf(MANGA, value); break;
                case "Characters": e.characters = value; break;
                case "Teams": e.teams = value; break;
                case "Locations": e.locations = value; break;
                case "ScanInformation": e.scanInformation = value; break;
                case "StoryArc": e.storyArc = value; break;
                case "StoryArcNumber": e.storyArcNumber = value; break;
                case "SeriesGroup": e.seriesGroup = value; break;
                case "AgeRating": e.ageRating = rating.AgeRatingNames.valueOf(value); break;
                case "CommunityRating":
                    try {
                        e.communityRating = Float.parseFloat(value.trim());
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                case "MainCharacterOrTeam": e.mainCharacterOrTeam = value; break;
                case "Review": e.review = value; break;
                case "GTIN": e.gtin = value; break;
                case "StoryLine": e.storyline = value; break;
                case "StoryNumber": e.storyNumber = value; break;
                case "StoryCount": e.storyCount = number(value); break;
                case "LinkedIssues": e.linkedIssues = value; break;
                case "StoryArcCount": e.arcCount = number(value); break;
                case "Flatter": e.flatter = value; break;
                default: break;
            }
        }
        if (!root) throw new IllegalArgumentException("NOT_COMIC_INFO");
        return e;
    }
}
