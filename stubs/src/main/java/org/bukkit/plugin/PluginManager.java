// Stand-in for Bukkit's PluginManager: plug-ins by name, and the listeners of enabled ones.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public void addPlugin(String name, Plugin plugin) {
        plugins.put(name, plugin);
        enabled.add(plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    public void disablePlugin(Plugin plugin) {
        // Bukkit also calls onDisable and cancels the plug-in's tasks.
        enabled.remove(plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public void callEvent(Event event) {
        listeners.forEach((listener, plugin) -> {
            // Public methods only, in no priority order; Bukkit also calls non-public handlers and
            // orders by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (enabled.contains(plugin) && method.isAnnotationPresent(EventHandler.class)
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
