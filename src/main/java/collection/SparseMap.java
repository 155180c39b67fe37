package collection;

/** Values by int key, in two parallel arrays of which the first count entries are used. */
public class SparseMap {
    public int count;
    public int[] keys = new int[0];
    public Object[] values = new Object[0];
}
