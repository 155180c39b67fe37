package rating;

/** The age ratings of ComicInfo.xml, numbered from 1 (Unknown) in the schema's order. */
public final class AgeRatingNames {

    public static final String[] NAMES = {"Unknown", "Adults Only 18+", "Early Childhood", "Everyone", "Everyone 10+", "G",
            "Kids to Adults", "M", "MA15+", "Mature 17+", "PG", "R18+", "Rating Pending", "Teen", "X18+"};

    private AgeRatingNames() {
    }

    public static String nameOf(int value) {
        return value >= 1 && value <= NAMES.length ? NAMES[value - 1] : NAMES[0];
    }

    /** The number of a rating name; 1 for an unknown name. */
    public static int valueOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name == null ? "" : name.trim())) return i + 1;
        }
        return 1;
    }
}
