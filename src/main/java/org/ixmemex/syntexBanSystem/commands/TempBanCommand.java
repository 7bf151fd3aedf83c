/*
 * Handles /tempban the same way as /ban, but with a duration argument. TimeUtils.parse turns the
 * duration into an expiry value, which is stored with the ban and also formatted for the ban
 * screen and the broadcast. The target must be online, and the IP is taken from the live
 * connection.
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
import org.ixmemex.syntexBanSystem.utils.TimeUtils;

public class TempBanCommand implements CommandExecutor {

    private final SyntexBanSystem plugin;
    private final BanManager banManager;
    private final String prefix;
    private final String primary;

    public TempBanCommand(SyntexBanSystem plugin, BanManager banManager) {
        this.plugin = plugin;
        this.banManager = banManager;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.tempban")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }
        // Needs a name, a duration and at least one word of reason; when fewer are given, the
        // usage line and sample duration formats are sent.
        if (args.length < 3) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/tempban <player> <duration> <reason>"));
            sender.sendMessage(prefix + ChatUtils.color("&7Example durations: &85s 10m 2h 7d 1w"));
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found or offline!"));
            return true;
        }
        // parse returns -1 for input it cannot read; -1 is also the permanent value passed to ban,
        // so rejecting it here stops a bad duration from turning into a permanent ban.
        long expiresAt = TimeUtils.parse(args[1]);
        if (expiresAt == -1) {
            sender.sendMessage(prefix + ChatUtils.color("&cInvalid duration! Use: 10s, 5m, 2h, 7d, 1w"));
            return true;
        }
        String uuid = target.getUniqueId().toString();
        String name = target.getName();
        String ip = target.getAddress().getAddress().getHostAddress();
        // The reason starts at index 2, so "/tempban Steve 7d griefing spawn" gives the duration
        // "7d" and the reason "griefing spawn".
        String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        // The duration text is computed once from expiresAt and reused on both the screen and the
        // broadcast.
        String duration = TimeUtils.format(expiresAt);
        // This duplicate check runs after parsing, so an invalid duration is reported even when
        // the player is already banned.
        if (banManager.isBanned(uuid)) {
            sender.sendMessage(prefix + ChatUtils.color("&cThis player is already banned!"));
            return true;
        }
        // expiresAt goes in the same slot where /ban passes -1.
        banManager.ban(uuid, name, ip, reason, sender.getName(), expiresAt);
        // Uses the same ban-screen template as /ban, with %duration% filled by the formatted text
        // instead of "Permanent".
        String screen = ChatUtils.color(plugin.getConfig().getString("messages.ban-screen")
                .replace("%reason%", reason)
                .replace("%banned_by%", sender.getName())
                .replace("%duration%", duration));
        target.kickPlayer(screen);
        String broadcast = ChatUtils.color(prefix + primary + name + " &7has been banned for " + primary + duration + " &8(&7" + reason + "&8)");
        // Uses the broadcast.ban setting shared with /ban, which defaults to true.
        if (plugin.getConfig().getBoolean("broadcast.ban", true)) Bukkit.broadcastMessage(broadcast);
        else sender.sendMessage(broadcast);
        return true;
    }
}
