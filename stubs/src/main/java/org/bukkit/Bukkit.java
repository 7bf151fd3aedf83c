// Stand-in for the Bukkit server API: the static entry point, handing on to the running stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    private static Server server;

    private Bukkit() { }

    /**
     * Replaced on every call here; Bukkit throws once a server has been set.
     */
    static void setServer(Server running) { server = running; }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }

    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
}
