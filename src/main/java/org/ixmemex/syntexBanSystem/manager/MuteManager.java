/*
 * Issues and lifts mutes the same way bans are handled. mute takes the next mute id, stamps the
 * current time, stores the entry in memory with an asynchronous file write and sends a webhook
 * notice. unmute looks up the active mute before deactivating it, so the notice can carry the
 * player's name. The remaining methods forward to storage.
 */
package org.ixmemex.syntexBanSystem.manager;

import java.util.List;

import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.model.MuteEntry;
import org.ixmemex.syntexBanSystem.storage.YamlStorage;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;
import org.ixmemex.syntexBanSystem.webhook.DiscordWebhook;

public class MuteManager {

    private final SyntexBanSystem plugin;
    private final YamlStorage     storage;
    private final DiscordWebhook  webhook;

    public MuteManager(SyntexBanSystem plugin, YamlStorage storage, DiscordWebhook webhook) {
        this.plugin  = plugin;
        this.storage = storage;
        this.webhook = webhook;
    }

    public void mute(String uuid, String name, String reason,
                     String mutedBy, long expiresAt) {
        MuteEntry entry = new MuteEntry(
            storage.nextMuteId(), uuid, name,
            reason, mutedBy,
            System.currentTimeMillis(), expiresAt, true);
        storage.saveMuteAsync(entry);
        webhook.sendMute(name, mutedBy, reason, TimeUtils.format(expiresAt));
    }

    public void unmute(String uuid, String by) {
        // This has to run before deactivateMute, since afterwards the lookup finds nothing and the
        // notice would show only the uuid.
        MuteEntry mute = storage.getActiveMute(uuid);
        storage.deactivateMute(uuid);
        webhook.sendUnmute(mute != null ? mute.getName() : uuid, by);
    }

    public MuteEntry getActiveMute(String uuid)   { return storage.getActiveMute(uuid); }
    public List<MuteEntry> getHistory(String uuid){ return storage.getMuteHistory(uuid);}
    public boolean isMuted(String uuid)           { return storage.isMuted(uuid);       }
}
