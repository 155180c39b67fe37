package holders;

/** Values kept together under a tag that tells what they are. */
public class TaggedHolder {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int tag;

    public TaggedHolder(Object first, Object second, Object third, int tag) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.tag = tag;
    }
}
