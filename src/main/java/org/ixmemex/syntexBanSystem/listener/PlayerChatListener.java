/*
 * Blocks chat from muted players: each chat event looks up an active mute by the speaker's UUID.
 * If one exists, the message is cancelled and the player is sent the configured mute text with the
 * reason and duration filled in.
 */
package org.ixmemex.syntexBanSystem.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.MuteManager;
import org.ixmemex.syntexBanSystem.model.MuteEntry;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;

public class PlayerChatListener implements Listener {

    private final SyntexBanSystem plugin;
    private final MuteManager muteManager;

    public PlayerChatListener(SyntexBanSystem plugin, MuteManager muteManager) {
        this.plugin = plugin;
        this.muteManager = muteManager;
    }

    /**
     * HIGH priority runs after lower-priority listeners, so this cancel takes effect over their
     * handling; the chat event usually fires off the main server thread, so getActiveMute is
     * called from there.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncPlayerChatEvent event) {
        String uuid = event.getPlayer().getUniqueId().toString();
        MuteEntry mute = muteManager.getActiveMute(uuid);

        if (mute != null) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatUtils.color(
                    plugin.getConfig().getString("messages.mute-chat")
                            .replace("%reason%", mute.getReason())
                            .replace("%duration%", mute.isPermanent()
                                    ? "Permanent"
                                    : TimeUtils.format(mute.getExpiresAt()))
            ));
        }
    }
}
