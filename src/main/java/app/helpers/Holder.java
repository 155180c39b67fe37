/*
 * Mutable holder for a single long, read and written directly through its public field.
 */
package app.helpers;

public final class Holder implements CacheDialogClickListener {

    public long value;

}
