package app.reader;

/** The place of a reading mode in the order LTR, RTL, vertical, webtoon (modes 1 to 4). */
public final class ReadModeCycler {

    private ReadModeCycler() {
    }

    public static int next(int readMode) {
        return Math.max(0, Math.min(3, readMode - 1));
    }
}
