/*
 * Handles the /unban command: after a permission and argument check it looks up an active ban by
 * the given name through BanManager, lifts it by UUID with the sender's name recorded, and
 * announces the result. The prefix and primary colour are read from config once in the
 * constructor, while the broadcast switch is read on every call.
 */
package org.ixmemex.syntexBanSystem.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.BanManager;
import org.ixmemex.syntexBanSystem.model.BanEntry;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;

public class UnbanCommand implements CommandExecutor {

    private final SyntexBanSystem plugin;
    private final BanManager banManager;
    private final String prefix;
    /**
     * Kept raw, so its colour codes only take effect when it is concatenated inside a
     * ChatUtils.color call.
     */
    private final String primary;

    public UnbanCommand(SyntexBanSystem plugin, BanManager banManager) {
        this.plugin = plugin;
        this.banManager = banManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.unban")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/unban <player>"));
            return true;
        }

        // Find ban by name
        BanEntry found = banManager.getActiveBanByName(args[0]);
        // The lookup goes by name through BanManager rather than through an online player, so a
        // player who is offline can still be unbanned.
        if (found == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cNo active ban found for " + primary + args[0] + "&c!"));
            return true;
        }

        // Unbans by the entry's UUID, and the broadcast below uses the entry's stored name rather
        // than args[0] as it was typed.
        banManager.unban(found.getUuid(), sender.getName());

        // Broadcast
        String broadcast = ChatUtils.color(prefix + primary + found.getName()
                + " &7has been unbanned by " + primary + sender.getName() + "&7!");

        // A missing key defaults to true; when it is disabled, only the sender sees the
        // confirmation.
        if (plugin.getConfig().getBoolean("broadcast.unban", true)) {
            Bukkit.broadcastMessage(broadcast);
        } else {
            sender.sendMessage(broadcast);
        }

        return true;
    }
}
