package modules;

import java.util.ArrayList;

import registry.PluginRegistry;

/** The name an older version gives the app's PluginRegistry, the reader's control bar buttons. */
public final class ModuleManager extends PluginRegistry {

    /** The controllers of its left bar (the button bar), its right bar (the top bar) and all it built. */
    public final ArrayList leftModules = endControllers;
    public final ArrayList rightModules = startControllers;
    public final ArrayList bottomModules = instances;

    public ModuleManager(int version) {
        super(version);
    }

    /** The older version's name for reset. */
    public void release() {
        reset();
    }
}
