// Stand-in for the Bukkit server API: a player logging in, which a listener may refuse.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {

    /**
     * Only two results here, while Bukkit's enum also has KICK_FULL, KICK_WHITELIST and
     * KICK_OTHER.
     */
    public enum Result { ALLOWED, KICK_BANNED }

    private final Player player;
    private final InetAddress address;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerLoginEvent(Player player, InetAddress address) {
        this.player = player;
        this.address = address;
    }

    public Player getPlayer() { return player; }

    public InetAddress getAddress() { return address; }

    public Result getResult() { return result; }

    public String getKickMessage() { return kickMessage; }

    public void disallow(Result result, String message) {
        this.result = result;
        this.kickMessage = message;
    }
}
