/*
 * Handles /tempmute the same way as /mute, but with a duration argument. TimeUtils.parse turns the
 * duration into an expiry value, which is stored through MuteManager and formatted for the
 * target's message and the broadcast. The player stays online.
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
import org.ixmemex.syntexBanSystem.utils.TimeUtils;

public class TempMuteCommand implements CommandExecutor {

    private final SyntexBanSystem plugin;
    private final MuteManager muteManager;
    private final String prefix;
    private final String primary;

    public TempMuteCommand(SyntexBanSystem plugin, MuteManager muteManager) {
        this.plugin = plugin;
        this.muteManager = muteManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.tempmute")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }
        // Needs a name, a duration and at least one word of reason; unlike tempban, no sample
        // durations are shown here.
        if (args.length < 3) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/tempmute <player> <duration> <reason>"));
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
            return true;
        }
        // parse returns -1 for unreadable input, which is also the permanent value mute takes, so
        // it is rejected before any mute is made.
        long expiresAt = TimeUtils.parse(args[1]);
        if (expiresAt == -1) {
            sender.sendMessage(prefix + ChatUtils.color("&cInvalid duration! Use: 10s, 5m, 2h, 7d, 1w"));
            return true;
        }
        String uuid = target.getUniqueId().toString();
        // "/tempmute Steve 10m caps spam" gives the duration "10m" and the reason "caps spam".
        String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        // The duration text is formatted once and shared by the two messages below.
        String duration = TimeUtils.format(expiresAt);
        // The duration is validated before this check, so a bad duration is reported first.
        if (muteManager.isMuted(uuid)) {
            sender.sendMessage(prefix + ChatUtils.color("&cThis player is already muted!"));
            return true;
        }
        // The parsed expiry is stored where /mute passes -1.
        muteManager.mute(uuid, target.getName(), reason, sender.getName(), expiresAt);
        // The target stays online and gets a private notice with the duration.
        target.sendMessage(ChatUtils.color(prefix + "&cYou have been muted for " + primary + duration + " &8(&7" + reason + "&8)"));
        String broadcast = ChatUtils.color(prefix + primary + target.getName() + " &7has been muted for " + primary + duration + " &8(&7" + reason + "&8)");
        // Uses the same broadcast.mute switch as /mute, which defaults to true.
        if (plugin.getConfig().getBoolean("broadcast.mute", true)) Bukkit.broadcastMessage(broadcast);
        else sender.sendMessage(broadcast);
        return true;
    }
}
