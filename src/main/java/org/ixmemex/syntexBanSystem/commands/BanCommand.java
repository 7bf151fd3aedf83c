/*
 * Handles /ban by checking permission, argument count and that the target is online, then
 * recording a permanent ban through BanManager. The target is then kicked with the ban screen from
 * config. The ban is broadcast to everyone, or shown only to the sender when broadcasting is
 * turned off.
 */
package org.ixmemex.syntexBanSystem.commands;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.manager.BanManager;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;

public class BanCommand implements CommandExecutor {

    private final SyntexBanSystem plugin;
    private final BanManager banManager;
    private final String prefix;
    private final String primary;

    public BanCommand(SyntexBanSystem plugin, BanManager banManager) {
        this.plugin = plugin;
        this.banManager = banManager;
        // The prefix is coloured once here, while primary stays a raw colour code that is coloured
        // later with the full message; both keep their values from construction time.
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.ban")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }
        // Needs a player name and at least one word of reason.
        if (args.length < 2) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/ban <player> <reason>"));
            return true;
        }
        // getPlayerExact only finds an online player whose name matches exactly, so offline
        // players cannot be banned with this command.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
            return true;
        }
        String uuid = target.getUniqueId().toString();
        String name = target.getName();
        // The IP comes from the player's live connection and is stored with the ban.
        String ip = target.getAddress().getAddress().getHostAddress();
        // Joins every argument after the name, so "/ban Steve spam bot" gives the reason "spam
        // bot".
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        // Refusing an already banned UUID keeps a second active ban from being recorded for the
        // same player.
        if (banManager.isBanned(uuid)) {
            sender.sendMessage(prefix + ChatUtils.color("&cThis player is already banned!"));
            return true;
        }
        // -1 in the expiry position is the permanent value, which matches the "Permanent" shown on
        // the screen below.
        banManager.ban(uuid, name, ip, reason, sender.getName(), -1);
        String screen = ChatUtils.color(plugin.getConfig().getString("messages.ban-screen")
                .replace("%reason%", reason)
                .replace("%banned_by%", sender.getName())
                .replace("%duration%", "Permanent"));
        // The kick comes after the ban is recorded, so the ban is already in place when the player
        // is removed.
        target.kickPlayer(screen);
        String broadcast = ChatUtils.color(prefix + primary + name + " &7has been permanently banned! &8(&7" + reason + "&8)");
        // broadcast.ban defaults to true when missing; when it is false, only the sender sees the
        // message.
        if (plugin.getConfig().getBoolean("broadcast.ban", true)) Bukkit.broadcastMessage(broadcast);
        else sender.sendMessage(broadcast);
        return true;
    }
}
