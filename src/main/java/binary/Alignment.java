package binary;

/** A byte alignment of binary data; mask is the alignment less one. */
public enum Alignment {
    ONE(0), TWO(1), FOUR(3), EIGHT(7);

    public final byte mask;

    Alignment(int mask) {
        this.mask = (byte) mask;
    }
}
