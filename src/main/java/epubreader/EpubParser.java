package epubreader;

import android.net.Uri;
import android.util.Xml;

import epubmodel.EpubBook;
import epubmodel.SpineItem;

import files.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The EPUB reader's parser: an .epub is a zip whose META-INF/container.xml names the package
 * file, which lists the book's files (manifest) and its chapters in reading order (spine).
 */
public final class EpubParser {

    private EpubParser() {
    }

    /** Reads the book of the file: its title and its chapters, with their paths inside the zip. */
    public static EpubBook parse(FileHeader header) throws IOException, XmlPullParserException {
        EpubBook book = new EpubBook(new File(header.getFilePath()));
        try (ZipFile zip = new ZipFile(book.file)) {
            String packageFile = null;
            XmlPullParser container = parser(zip, "META-INF/container.xml");
            while (packageFile == null && container.next() != XmlPullParser.END_DOCUMENT) {
                if (container.getEventType() == XmlPullParser.START_TAG && name(container).equals("rootfile")) {
                    packageFile = container.getAttributeValue(null, "full-path");
                }
            }
            if (packageFile == null) throw new IOException("META-INF/container.xml names no package file");
            String folder = packageFile.substring(0, packageFile.lastIndexOf('/') + 1);
            HashMap<String, String> manifest = new HashMap<>();
            ArrayList<String> order = new ArrayList<>();
            XmlPullParser opf = parser(zip, packageFile);
            while (opf.next() != XmlPullParser.END_DOCUMENT) {
                if (opf.getEventType() != XmlPullParser.START_TAG) continue;
                switch (name(opf)) {
                    case "item":
                        manifest.put(opf.getAttributeValue(null, "id"), Uri.decode(opf.getAttributeValue(null, "href")));
                        break;
                    case "itemref":
                        order.add(opf.getAttributeValue(null, "idref"));
                        break;
                    case "title":
                        book.title = opf.nextText().trim();
                        break;
                    default:
                        break;
                }
            }
            for (String id : order) {
                String href = manifest.get(id);
                if (href == null) throw new IOException("The spine names " + id + ", which the manifest does not hold");
                book.spine.add(new SpineItem(id, folder + href));
            }
        }
        return book;
    }

    private static XmlPullParser parser(ZipFile zip, String entryName) throws IOException, XmlPullParserException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) throw new IOException(entryName + " is missing");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(zip.getInputStream(entry), null);
        return parser;
    }

    /** The tag's name without its namespace prefix ("dc:title" is "title"). */
    private static String name(XmlPullParser parser) {
        String name = parser.getName();
        return name.substring(name.indexOf(':') + 1);
    }
}
