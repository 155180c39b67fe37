package readerui;

import java.util.Map;

import app.ui.util.AbstractDecoder;

import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;

/**
 * Maps the shared element "cover_transit" to the older reader's cover: kind 0 into the enter
 * transition, kind 1 into the transition back, which clears the map first.
 */
public final class ReaderActivityCallback extends AbstractDecoder {

    public final ModularReaderActivity activity;
    public final int callbackKind;

    public ReaderActivityCallback(ModularReaderActivity activity, int kind) {
        super(2, false);
        this.activity = activity;
        this.callbackKind = kind;
    }

    @Override
    public void onHeaders(Map map) {
        if (callbackKind == 1) map.clear();
        map.put("cover_transit", activity.coverView);
    }
}
