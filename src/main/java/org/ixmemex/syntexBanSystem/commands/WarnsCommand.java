/*
 * Implements /warns, which lists a player's warnings from WarnManager. Given a name, it shows that
 * online player's list; without one, a player sender sees their own list and any other sender is
 * told to name someone. Output is a header with the count, a divider, one numbered line per entry
 * with reason, issuer and formatted time, and a closing divider.
 */
package org.ixmemex.syntexBanSystem.commands;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.WarnManager;
import org.ixmemex.syntexBanSystem.model.WarnEntry;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;

public class WarnsCommand implements CommandExecutor {

    /**
     * Unlike the other commands, this one keeps no plugin reference, since the config is only
     * needed in the constructor.
     */
    private final WarnManager warnManager;
    private final String prefix;
    private final String primary;

    public WarnsCommand(SyntexBanSystem plugin, WarnManager warnManager) {
        this.warnManager = warnManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.warns")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }

        Player target;
        if (args.length >= 1) {
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
                return true;
            }
        } else if (sender instanceof Player p) {
            target = p;
        } else {
            sender.sendMessage(prefix + ChatUtils.color("&cYou must specify a player!"));
            return true;
        }

        List<WarnEntry> warns = warnManager.getWarns(target.getUniqueId().toString());

        sender.sendMessage(ChatUtils.color(prefix + "&7Active warns for " + primary + target.getName() + " &8(" + warns.size() + ")&7:"));
        // Dark-gray strikethrough spaces draw a horizontal rule, and the same line closes the list
        // below.
        sender.sendMessage(ChatUtils.color("&8&m                                        "));

        if (warns.isEmpty()) {
            sender.sendMessage(ChatUtils.color("  &7No active warns."));
        } else {
            // Entries are shown 1-based, so the entry at index 0 prints as #1.
            for (int i = 0; i < warns.size(); i++) {
                WarnEntry w = warns.get(i);
                sender.sendMessage(ChatUtils.color("  &8#" + (i + 1) + " "
                        + primary + w.getReason()
                        + " &8| &7by " + primary + w.getWarnedBy()
                        + " &8| &7" + TimeUtils.formatTimestamp(w.getWarnedAt())));
            }
        }

        sender.sendMessage(ChatUtils.color("&8&m                                        "));
        return true;
    }
}
