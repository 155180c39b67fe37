package app.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a comic's file name tells, e.g. "[Writer] Series v03 (of 12) (2019)": the series, the
 * volume, the number of volumes, the year and the writer. Parts the name lacks stay null (year
 * -1); series is never null.
 */
public final class FileNameInfo {

    private static final Pattern WRITER = Pattern.compile("^\\[([^\\]]+)\\]");
    private static final Pattern YEAR = Pattern.compile("\\((\\d{4})\\)");
    private static final Pattern COUNT = Pattern.compile("\\((of \\d+)\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern VOLUME = Pattern.compile("(?i)\\b(?:v|vol\\.?|volume)\\s*(\\d+)");

    public String series = "";
    public String volume;
    public String alternateCount;
    public String writer;
    public int year = -1;

    public static FileNameInfo parse(String name) {
        FileNameInfo info = new FileNameInfo();
        String rest = name;
        Matcher matcher = WRITER.matcher(rest);
        if (matcher.find()) {
            info.writer = matcher.group(1).trim();
            rest = rest.substring(matcher.end());
        }
        matcher = YEAR.matcher(rest);
        if (matcher.find()) info.year = Integer.parseInt(matcher.group(1));
        matcher = COUNT.matcher(rest);
        if (matcher.find()) info.alternateCount = matcher.group(1);
        matcher = VOLUME.matcher(rest);
        int seriesEnd = rest.indexOf('(') < 0 ? rest.length() : rest.indexOf('(');
        if (matcher.find()) {
            info.volume = matcher.group(1);
            seriesEnd = Math.min(seriesEnd, matcher.start());
        }
        info.series = rest.substring(0, seriesEnd).replace('_', ' ').trim();
        return info;
    }
}
