package client;

import java.util.ArrayList;
import java.util.List;

/** A network client's settings: its socket timeout, authenticators and protocol dialects. */
public class ClientConfig {
    public int socketTimeout;
    public final List authenticators = new ArrayList();
    public final List dialects = new ArrayList();
}
