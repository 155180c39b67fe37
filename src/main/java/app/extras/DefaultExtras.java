package app.extras;

import app.ui.util.AbstractDecoder;

/**
 * Holds the entries that every CopyExtras built without arguments starts from.
 */
public final class DefaultExtras extends AbstractDecoder {
  public DefaultExtras(int type) {
    super(type);
  }

  /** Shared instance, used as the source of {@link CopyExtras#CopyExtras()}. */
  public static final DefaultExtras DEFAULT = new DefaultExtras(5);
}
