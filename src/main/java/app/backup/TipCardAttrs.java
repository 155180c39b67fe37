package app.backup;

import br.com.telbetix.kuro_reader_pro.R;

/** The XML attributes of a TipCardView, read by index in its constructor. */
public final class TipCardAttrs {

    public static final int[] attrs = R.styleable.TipCardView;

    private TipCardAttrs() {
    }
}
