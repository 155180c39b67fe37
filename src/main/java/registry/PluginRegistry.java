package registry;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.reader3.ActionButtonController;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.ArrayList;

/**
 * The reader's control bar buttons (plugins). Each registered class is an ActionButtonController
 * of a type that says where it goes by default: 2 the navigation bar, 3 the top bar, 1 the button
 * bar. load() builds one controller of each class; the bind methods put their buttons in a bar,
 * in the order the reader controls setup saved (preference "plugins_order_<bar>", tag ids), or by
 * default every controller of the bar's type in registration order.
 */
public class PluginRegistry {

    public final int version;
    public final ArrayList registeredClasses = new ArrayList();
    public final ArrayList types = new ArrayList();
    public final ArrayList instances = new ArrayList();
    public final ArrayList names = new ArrayList();
    /** The controllers now in the navigation or top bar, and those in the button bar. */
    public final ArrayList startControllers = new ArrayList();
    public final ArrayList endControllers = new ArrayList();

    public PluginRegistry(int version) {
        this.version = version;
    }

    public void register(int type, Class cls) {
        registeredClasses.add(cls);
        types.add(type);
        names.add(cls.getSimpleName());
    }

    /** Builds a controller of each registered class for host (a reader fragment or an activity). */
    public void load(Object host, boolean enabled) {
        instances.clear();
        Context context = host instanceof Fragment ? ((Fragment) host).requireContext() : (Context) host;
        for (Object item : registeredClasses) {
            try {
                ActionButtonController controller = (ActionButtonController) ((Class) item)
                        .getConstructor(Context.class, Boolean.class).newInstance(context, enabled);
                if (host instanceof Fragment) controller.host = (Fragment) host;
                instances.add(controller);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void bindNavBar(ViewGroup bar, Object unused) {
        bind(bar, "nav", 2, startControllers);
    }

    public void bindTopBar(ViewGroup bar, Object unused) {
        bind(bar, "top", 3, startControllers);
    }

    public void bindButtons(ViewGroup bar) {
        bind(bar, "buttons", 1, endControllers);
    }

    private void bind(ViewGroup bar, String name, int type, ArrayList bound) {
        if (bar == null) return;
        SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
        String order = preferences.getString("plugins_order_" + name, null);
        ArrayList chosen = new ArrayList();
        if (order != null) {
            for (String tag : order.split(",")) {
                for (Object item : instances) {
                    ActionButtonController controller = (ActionButtonController) item;
                    if (!tag.isEmpty() && controller.getSpec().tagId == Integer.parseInt(tag)) chosen.add(controller);
                }
            }
        } else {
            for (int i = 0; i < instances.size(); i++) {
                if ((int) types.get(i) == type) chosen.add(instances.get(i));
            }
        }
        for (Object item : chosen) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.isAvailable()) {
                controller.attachTo(bar);
                bound.add(controller);
            }
        }
    }

    /** Saves the order of the buttons now in a bar, by their tag ids. */
    public static void saveOrder(String name, ViewGroup bar) {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            Object tag = bar.getChildAt(i).getTag();
            if (tag instanceof Integer) {
                if (order.length() > 0) order.append(',');
                order.append(tag);
            }
        }
        KuroReaderApp.getInstance().preferences.putString("plugins_order_" + name, order.toString());
    }

    /** Takes every button out of its bar and forgets the bound controllers. */
    public void reset() {
        for (Object item : instances) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null && controller.button.getParent() != null) {
                controller.onDetached();
                ((ViewGroup) controller.button.getParent()).removeView(controller.button);
            }
        }
        startControllers.clear();
        endControllers.clear();
    }

    // The older setup (modules.ModuleManager) names them so: its bottom bar is the navigation bar,
    // its right bar the top bar, its left bar the button bar.

    public void registerModule(Class cls, int type) {
        register(type, cls);
    }

    public void bindBottomBar(ViewGroup bar, Object unused) {
        bindNavBar(bar, unused);
    }

    public void bindRightBar(ViewGroup bar, Object unused) {
        bindTopBar(bar, unused);
    }

    public void bindLeftBar(ViewGroup bar) {
        bindButtons(bar);
    }
}
