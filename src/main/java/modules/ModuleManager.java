package modules;

import registry.PluginRegistry;

/** The name an older version gives the app's PluginRegistry, the reader's control bar buttons. */
public final class ModuleManager extends PluginRegistry {

    public ModuleManager(int version) {
        super(version);
    }
}
