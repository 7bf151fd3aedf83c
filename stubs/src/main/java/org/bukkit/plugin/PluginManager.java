// Stand-in for the Bukkit server API: registers listeners and calls their @EventHandler methods
// that take an event, lowest priority first.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler annotation) { }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    public <T> T callEvent(T event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Bukkit logs a handler's exception and goes on to the next handler, but here it
                // is thrown and ends the call.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
                        + " to " + h.listener().getClass().getName(), e);
            }
        }
        return event;
    }
}
