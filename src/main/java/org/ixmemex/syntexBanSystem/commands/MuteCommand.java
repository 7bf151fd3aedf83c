/*
 * Handles /mute by recording a permanent mute through MuteManager for an online player. The player
 * stays connected and is told about the mute, and the mute is then broadcast or shown only to the
 * sender. The same MuteManager instance is shared with the chat listener.
 */
package org.ixmemex.syntexBanSystem.commands;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.MuteManager;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;

public class MuteCommand implements CommandExecutor {

    private final SyntexBanSystem plugin;
    private final MuteManager muteManager;
    private final String prefix;
    private final String primary;

    public MuteCommand(SyntexBanSystem plugin, MuteManager muteManager) {
        this.plugin = plugin;
        this.muteManager = muteManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.mute")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }
        // Needs a player name and at least one word of reason.
        if (args.length < 2) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/mute <player> <reason>"));
            return true;
        }
        // Only online players can be muted with this command.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
            return true;
        }
        // The UUID string is the key used both for the duplicate check and for the stored mute.
        String uuid = target.getUniqueId().toString();
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        // Refusing an already muted UUID keeps a second active mute from being recorded.
        if (muteManager.isMuted(uuid)) {
            sender.sendMessage(prefix + ChatUtils.color("&cThis player is already muted!"));
            return true;
        }
        // -1 as the expiry is the permanent value, matching the "permanently muted" text below.
        muteManager.mute(uuid, target.getName(), reason, sender.getName(), -1);
        // Unlike a ban, there is no kick; the target only gets a chat message.
        target.sendMessage(ChatUtils.color(prefix + "&cYou have been permanently muted! &8(&7" + reason + "&8)"));
        String broadcast = ChatUtils.color(prefix + primary + target.getName() + " &7has been permanently muted! &8(&7" + reason + "&8)");
        // broadcast.mute defaults to true when the key is missing; when it is false, only the
        // sender is told.
        if (plugin.getConfig().getBoolean("broadcast.mute", true)) Bukkit.broadcastMessage(broadcast);
        else sender.sendMessage(broadcast);
        return true;
    }
}
