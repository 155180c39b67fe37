package app.preference;

import br.com.telbetix.kuro_reader_pro.R;

/** The XML attributes of an AdvancedSeekBarPreference, read by index in its constructor. */
public final class AdvancedSeekBarAttrs {

    public static final int[] attrs = R.styleable.AdvancedSeekBarPreference;

    private AdvancedSeekBarAttrs() {
    }
}
