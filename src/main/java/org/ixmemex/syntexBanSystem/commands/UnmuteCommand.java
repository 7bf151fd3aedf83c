/*
 * Handles /unmute: it checks permission and argument count, resolves the name to an online player,
 * confirms through MuteManager that the player is muted, then lifts the mute with the sender's
 * name recorded and tells both the target and the sender. Unlike /unban, nothing is broadcast and
 * an offline player cannot be unmuted here.
 */
package org.ixmemex.syntexBanSystem.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.MuteManager;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;

public class UnmuteCommand implements CommandExecutor{

    private final SyntexBanSystem plugin;
    private final MuteManager muteManager;
    private final String prefix;
    private final String primary;

    public UnmuteCommand(SyntexBanSystem plugin, MuteManager muteManager) {
        this.plugin = plugin;
        this.muteManager = muteManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.unmute")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            // Every branch returns true, so Bukkit never falls back to printing the command's
            // usage text.
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/unmute <player>"));
            return true;
        }

        // getPlayerExact matches only online players by exact name, so offline or mistyped names
        // end at this branch.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
            return true;
        }

        String uuid = target.getUniqueId().toString();
        // Checked first so that a player who isn't muted gets an error instead of an unmute call
        // and a misleading confirmation.
        if (!muteManager.isMuted(uuid)) {
            sender.sendMessage(prefix + ChatUtils.color("&cThis player is not muted!"));
            return true;
        }

        muteManager.unmute(uuid, sender.getName());
        target.sendMessage(ChatUtils.color(prefix + "&aYou have been unmuted!"));
        sender.sendMessage(ChatUtils.color(prefix + primary + target.getName() + " &7has been unmuted!"));
        return true;
    }
}
