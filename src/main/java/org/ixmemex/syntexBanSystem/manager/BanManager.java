/*
 * Records and lifts bans by passing state changes to YamlStorage and sending a webhook notice for
 * each change. ban builds an active entry with the next ban id and the current time in
 * milliseconds. It stores the entry, which writes the file asynchronously, and then sends the
 * notice. unban reads the active ban before deactivating it, so the notice can show the player's
 * name. The query methods forward directly to storage.
 */
package org.ixmemex.syntexBanSystem.manager;

import java.util.List;

import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.model.BanEntry;
import org.ixmemex.syntexBanSystem.storage.YamlStorage;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;
import org.ixmemex.syntexBanSystem.webhook.DiscordWebhook;

public class BanManager {

    private final SyntexBanSystem plugin;
    private final YamlStorage     storage;
    private final DiscordWebhook  webhook;

    public BanManager(SyntexBanSystem plugin, YamlStorage storage, DiscordWebhook webhook) {
        this.plugin  = plugin;
        this.storage = storage;
        this.webhook = webhook;
    }

    public void ban(String uuid, String name, String ip, String reason,
                    String bannedBy, long expiresAt) {
        BanEntry entry = new BanEntry(
            storage.nextBanId(), uuid, name, ip,
            reason, bannedBy,
            System.currentTimeMillis(), expiresAt, true);
        storage.saveBanAsync(entry);
        webhook.sendBan(name, bannedBy, reason, TimeUtils.format(expiresAt));
    }

    public void unban(String uuid, String by) {
        // This lookup must come before deactivateBan, because afterwards getActiveBan returns null
        // and the notice falls back to the raw uuid.
        BanEntry ban = storage.getActiveBan(uuid);
        storage.deactivateBan(uuid);
        webhook.sendUnban(ban != null ? ban.getName() : uuid, by);
    }

    public BanEntry getActiveBan(String uuid)           { return storage.getActiveBan(uuid);        }
    public BanEntry getActiveBanByIp(String ip)         { return storage.getActiveBanByIp(ip);      }
    public BanEntry getActiveBanByName(String name)     { return storage.getActiveBanByName(name);  }
    public List<BanEntry> getHistory(String uuid)       { return storage.getBanHistory(uuid);       }
    public List<BanEntry> getActiveBans()               { return storage.getActiveBans();           }
    public boolean isBanned(String uuid)                { return storage.isBanned(uuid);            }
}
