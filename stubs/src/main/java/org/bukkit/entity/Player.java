// Stand-in for the Bukkit server API: a player on the stand-in server. An op holds every
// permission, anyone else none.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final Server server;
    private final UUID uuid;
    private final InetSocketAddress address;
    private String kickMessage;

    public Player(Server server, String name, UUID uuid, InetSocketAddress address) {
        super(name);
        this.server = server;
        this.uuid = uuid;
        this.address = address;
    }

    public UUID getUniqueId() { return uuid; }

    public InetSocketAddress getAddress() { return address; }

    /**
     * The permission name is ignored here; Bukkit checks the name, not only op status.
     */
    @Override
    public boolean hasPermission(String permission) { return server.isOp(getName()); }

    public boolean isOnline() { return server.getPlayerExact(getName()) == this; }

    public String getKickMessage() { return kickMessage; }

    public void kickPlayer(String message) { disconnect("kicked", message); }

    /**
     * Takes the player off the server with the screen they are shown, which is printed too.
     */
    public void disconnect(String why, String message) {
        kickMessage = message;
        server.getOnlinePlayers().remove(this);
        System.out.println("[" + why + "] " + getName() + ": " + plain(message));
    }
}
