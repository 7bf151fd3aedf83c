/*
 * Turns away banned players at login: the connecting player's UUID is checked for an active ban
 * first and the connecting address second. A match rejects the login with the configured ban
 * screen, filled in with the reason, issuer and duration.
 */
package org.ixmemex.syntexBanSystem.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.BanManager;
import org.ixmemex.syntexBanSystem.model.BanEntry;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;

public class PlayerLoginListener implements Listener {

    private final SyntexBanSystem plugin;
    private final BanManager banManager;

    public PlayerLoginListener(SyntexBanSystem plugin, BanManager banManager) {
        this.plugin = plugin;
        this.banManager = banManager;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onLogin(PlayerLoginEvent event) {
        String uuid = event.getPlayer().getUniqueId().toString();  // getPlayer() am PlayerLoginEvent
        // getHostAddress gives the textual IP without a hostname lookup, and that string is what
        // the IP-ban query receives.
        String ip = event.getAddress().getHostAddress();

        // Check UUID ban
        BanEntry ban = banManager.getActiveBan(uuid);

        // Check IP ban
        if (ban == null) {
            // Only consulted when there is no UUID ban, so a player with both kinds of ban sees
            // the UUID ban's details.
            ban = banManager.getActiveBanByIp(ip);
        }

        if (ban != null) {
            String screen = ChatUtils.color(
                    plugin.getConfig().getString("messages.ban-screen")
                            .replace("%reason%", ban.getReason())
                            .replace("%banned_by%", ban.getBannedBy())
                            .replace("%duration%", ban.isPermanent()
                                    ? "Permanent"
                                    : TimeUtils.format(ban.getExpiresAt()))
            );
            // KICK_BANNED rejects the connection before the player joins and shows the screen as
            // the disconnect message.
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED, screen);
        }
    }
}
