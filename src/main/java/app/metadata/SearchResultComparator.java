package app.metadata;

import java.util.Comparator;

/** Issues in the order of their numbers ("2" before "10", "1.5" between "1" and "2"). */
public final class SearchResultComparator implements Comparator<SearchResult> {

    public final int kind;

    public SearchResultComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(SearchResult a, SearchResult b) {
        return Double.compare(number(a.issueNumber), number(b.issueNumber));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }
}
