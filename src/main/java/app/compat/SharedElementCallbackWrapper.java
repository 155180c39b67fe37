package app.compat;

import android.app.SharedElementCallback;
import android.view.View;

import app.ui.util.AbstractDecoder;

import java.util.List;
import java.util.Map;

/** A shared element callback whose views come from the given callback's onHeaders. */
public final class SharedElementCallbackWrapper extends SharedElementCallback {

    public final AbstractDecoder callback;

    public SharedElementCallbackWrapper(AbstractDecoder callback) {
        this.callback = callback;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        callback.onHeaders(sharedElements);
    }
}
