/*
 * Handles /warn: an online target is given a warning through WarnManager and the warn count is
 * read back. The reason and count are sent to the target, then either broadcast or shown only to
 * the sender, depending on config. The command needs a name and at least one word of reason.
 */
package org.ixmemex.syntexBanSystem.commands;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.WarnManager;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;

public class WarnCommand implements CommandExecutor {
    private final SyntexBanSystem plugin;
    private final WarnManager warnManager;
    private final String prefix;
    private final String primary;

    public WarnCommand(SyntexBanSystem plugin, WarnManager warnManager) {
        this.plugin = plugin;
        this.warnManager = warnManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.warn")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }

        // Requiring two arguments means the reason can never be empty.
        if (args.length < 2) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/warn <player> <reason>"));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
            return true;
        }

        String uuid = target.getUniqueId().toString();
        // All words after the name form the reason, e.g. "/warn Steve spam in chat" gives "spam in
        // chat".
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        warnManager.warn(uuid, target.getName(), reason, sender.getName());
        // Read after warn() so that the new warning can be part of the total shown.
        int count = warnManager.getWarnCount(uuid);

        // Notify target
        target.sendMessage(ChatUtils.color(
                prefix + "&cYou have been warned! &8(&7" + reason + "&8) &7Total warns: " + primary + count));

        // Broadcast
        String broadcast = ChatUtils.color(prefix + primary + target.getName()
                + " &7has been warned! &8(&7" + reason + "&8) &7Total warns: " + primary + count);
        // The target always gets its own message first, so with broadcasting on it also sees the
        // broadcast line.
        if (plugin.getConfig().getBoolean("broadcast.warn", true)) {
            Bukkit.broadcastMessage(broadcast);
        } else {
            sender.sendMessage(broadcast);
        }

        return true;
    }
}
