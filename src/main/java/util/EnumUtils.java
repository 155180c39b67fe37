package util;

/** Stored choice values count from 1; the choice lists count from 0. */
public final class EnumUtils {

    private EnumUtils() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
