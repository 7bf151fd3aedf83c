/*
 * Adds warnings and reads them back through storage. warn saves a new active entry under the next
 * warn id with the current time, then sends a webhook notice that carries the player's count of
 * active warnings.
 */
package org.ixmemex.syntexBanSystem.manager;

import java.util.List;

import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.model.WarnEntry;
import org.ixmemex.syntexBanSystem.storage.YamlStorage;
import org.ixmemex.syntexBanSystem.webhook.DiscordWebhook;

public class WarnManager {

    private final SyntexBanSystem plugin;
    private final YamlStorage     storage;
    private final DiscordWebhook  webhook;

    public WarnManager(SyntexBanSystem plugin, YamlStorage storage, DiscordWebhook webhook) {
        this.plugin  = plugin;
        this.storage = storage;
        this.webhook = webhook;
    }

    public void warn(String uuid, String name, String reason, String warnedBy) {
        WarnEntry entry = new WarnEntry(
            storage.nextWarnId(), uuid, name,
            reason, warnedBy,
            System.currentTimeMillis(), true);
        storage.saveWarnAsync(entry);
        // The count is read after saveWarnAsync has already put the entry into the map, so it
        // includes the new warning: two earlier active warns give 3.
        webhook.sendWarn(name, warnedBy, reason, storage.getWarnCount(uuid));
    }

    public List<WarnEntry> getWarns(String uuid)   { return storage.getActiveWarns(uuid);  }
    public List<WarnEntry> getHistory(String uuid)  { return storage.getWarnHistory(uuid);  }
    public int getWarnCount(String uuid)            { return storage.getWarnCount(uuid);   }
}
