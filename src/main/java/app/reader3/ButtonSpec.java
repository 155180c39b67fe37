/*
 * Plain holder for one toolbar button's resources and flags, where a viewId of 0 and a null
 * shortcut mean unset.
 */
package app.reader3;

public final class ButtonSpec {
    public int iconRes;
    public int tooltipRes;
    public int titleRes;

    public int tagId;

    public boolean longClickEnabled = false;
    public boolean hidden = false;
    public String shortcut = null;
    public int viewId = 0;

}
