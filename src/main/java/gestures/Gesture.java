package gestures;

/** A gesture on the continuous (webtoon) reader: a swipe or a tap on a third of the screen. */
public enum Gesture {
    SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP, SWIPE_DOWN, TAP_TOP, TAP_MIDDLE, TAP_BOTTOM
}
