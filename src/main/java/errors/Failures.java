package errors;

import java.util.Iterator;

/** Errors for values that were not expected. */
public final class Failures {
    private Failures() {
    }

    /** An error naming the values left in the iterator. */
    public static IllegalArgumentException unexpected(Iterator iterator) {
        StringBuilder values = new StringBuilder();
        while (iterator.hasNext()) {
            values.append(values.length() == 0 ? "" : ", ").append(iterator.next());
        }
        return new IllegalArgumentException("Unexpected values: " + values);
    }
}
