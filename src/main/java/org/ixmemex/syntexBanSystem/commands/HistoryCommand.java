/*
 * Handles /history for an online player by printing three sections: bans, mutes and warns. Each
 * section is fetched from its manager's getHistory using the player's UUID string. Every section
 * has a count header and one line per entry, and rules separate the sections.
 */
package org.ixmemex.syntexBanSystem.commands;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.BanManager;
import org.ixmemex.syntexBanSystem.manager.MuteManager;
import org.ixmemex.syntexBanSystem.manager.WarnManager;
import org.ixmemex.syntexBanSystem.model.BanEntry;
import org.ixmemex.syntexBanSystem.model.MuteEntry;
import org.ixmemex.syntexBanSystem.model.WarnEntry;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;

public class HistoryCommand implements CommandExecutor {

    private final BanManager banManager;
    private final MuteManager muteManager;
    private final WarnManager warnManager;
    private final String prefix;
    private final String primary;

    /**
     * Takes all three managers because it reads from each one.
     */
    public HistoryCommand(SyntexBanSystem plugin, BanManager banManager, MuteManager muteManager, WarnManager warnManager) {
        this.banManager = banManager;
        this.muteManager = muteManager;
        this.warnManager = warnManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.history")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }
        // Only the player name is required, and any extra arguments are ignored.
        if (args.length < 1) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/history <player>"));
            return true;
        }
        // Only online players can be looked up, because getPlayerExact does not return offline
        // players.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
            return true;
        }
        // The same UUID string is the key for all three history lookups.
        String uuid = target.getUniqueId().toString();
        sender.sendMessage(ChatUtils.color(prefix + "&7History for " + primary + target.getName() + "&7:"));
        sender.sendMessage(ChatUtils.color("&8&m                                        "));
        List<BanEntry> bans = banManager.getHistory(uuid);
        // The count comes from the returned list, so an empty history prints "(0)" with no entry
        // lines under it.
        sender.sendMessage(ChatUtils.color(primary + "Bans &8(" + bans.size() + ")&7:"));
        for (BanEntry b : bans) {
            // An entry is ACTIVE only when its active flag is set and it has not expired, so a
            // lifted ban and a ban whose time has run out both show as EXPIRED.
            String status = b.isActive() && !b.isExpired() ? "&c[ACTIVE]" : "&8[EXPIRED]";
            // Columns are reason, issuer, Permanent or formatted expiry, and the time the ban was
            // issued from formatTimestamp.
            sender.sendMessage(ChatUtils.color("  " + status + " &7" + b.getReason() + " &8| &7by " + primary + b.getBannedBy() + " &8| &7" + (b.isPermanent() ? "Permanent" : TimeUtils.format(b.getExpiresAt())) + " &8| &7" + TimeUtils.formatTimestamp(b.getBannedAt())));
        }
        sender.sendMessage(ChatUtils.color("&8&m                                        "));
        List<MuteEntry> mutes = muteManager.getHistory(uuid);
        sender.sendMessage(ChatUtils.color(primary + "Mutes &8(" + mutes.size() + ")&7:"));
        for (MuteEntry m : mutes) {
            // Mutes use the same ACTIVE/EXPIRED rule and the same column layout as bans.
            String status = m.isActive() && !m.isExpired() ? "&c[ACTIVE]" : "&8[EXPIRED]";
            sender.sendMessage(ChatUtils.color("  " + status + " &7" + m.getReason() + " &8| &7by " + primary + m.getMutedBy() + " &8| &7" + (m.isPermanent() ? "Permanent" : TimeUtils.format(m.getExpiresAt())) + " &8| &7" + TimeUtils.formatTimestamp(m.getMutedAt())));
        }
        sender.sendMessage(ChatUtils.color("&8&m                                        "));
        List<WarnEntry> warns = warnManager.getHistory(uuid);
        sender.sendMessage(ChatUtils.color(primary + "Warns &8(" + warns.size() + ")&7:"));
        // Warnings have no active or expiry state, so each line only shows the reason, the issuer
        // and when it was given.
        for (WarnEntry w : warns) {
            sender.sendMessage(ChatUtils.color("  &7" + w.getReason() + " &8| &7by " + primary + w.getWarnedBy() + " &8| &7" + TimeUtils.formatTimestamp(w.getWarnedAt())));
        }
        sender.sendMessage(ChatUtils.color("&8&m                                        "));
        return true;
    }
}
