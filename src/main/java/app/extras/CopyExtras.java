package app.extras;

import app.ui.util.AbstractDecoder;

import java.util.LinkedHashMap;

public final class CopyExtras extends AbstractDecoder {
  /** Creates a copy of {@link DefaultExtras#DEFAULT}. */
  public CopyExtras() {
    this(DefaultExtras.DEFAULT);
  }

  /** Creates an instance holding a copy of the entries of another instance. */
  public CopyExtras(AbstractDecoder initialExtras) {
    // Both states must be LinkedHashMaps or the casts throw; copied entries keep the source order.
    super( 5);
    ((LinkedHashMap) state).putAll((LinkedHashMap) initialExtras.state);
  }
}
