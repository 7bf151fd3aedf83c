/*
 * Handles /banlist by showing a count header and then one line per active ban from BanManager.
 * Each line shows the name, the reason, either Permanent or the formatted expiry, and the issuer,
 * between two strikethrough rules.
 */
package org.ixmemex.syntexBanSystem.commands;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.BanManager;
import org.ixmemex.syntexBanSystem.model.BanEntry;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;

public class BanListCommand implements CommandExecutor {

    private final BanManager banManager;
    private final String prefix;
    private final String primary;

    public BanListCommand(SyntexBanSystem plugin, BanManager banManager) {
        this.banManager = banManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The list is only sent to senders with syntex.banlist.
        if (!sender.hasPermission("syntex.banlist")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }
        // The header count is the size of this same list, so it always matches the number of lines
        // printed.
        List<BanEntry> bans = banManager.getActiveBans();
        sender.sendMessage(ChatUtils.color(prefix + "&7Active bans &8(" + primary + bans.size() + "&8)&7:"));
        // Strikethrough (&m) over spaces draws a horizontal rule in chat.
        sender.sendMessage(ChatUtils.color("&8&m                                        "));
        // With no active bans, a single placeholder line replaces the entries, but the header
        // still shows a count of 0.
        if (bans.isEmpty()) {
            sender.sendMessage(ChatUtils.color("  &7No active bans."));
        } else {
            for (BanEntry b : bans) {
                // Temporary bans pass their stored expiry to TimeUtils.format, the same call
                // tempban uses for its duration text.
                String dur = b.isPermanent() ? "&cPermanent" : "&e" + TimeUtils.format(b.getExpiresAt());
                sender.sendMessage(ChatUtils.color("  " + primary + b.getName() + " &8| &7" + b.getReason() + " &8| " + dur + " &8| &7by " + primary + b.getBannedBy()));
            }
        }
        sender.sendMessage(ChatUtils.color("&8&m                                        "));
        return true;
    }
}
