/*
 * Handles /kick by removing an online player with the kick screen from config and reporting the
 * kick to the Discord webhook. The kick is then broadcast, or shown only to the sender when
 * broadcasting is turned off. No record is kept, because this executor holds no manager.
 */
package org.ixmemex.syntexBanSystem.commands;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.utils.ChatUtils;
import org.ixmemex.syntexBanSystem.webhook.DiscordWebhook;

public class KickCommand implements CommandExecutor {

    private final SyntexBanSystem plugin;
    private final DiscordWebhook webhook;
    private final String prefix;
    private final String primary;

    public KickCommand(SyntexBanSystem plugin, DiscordWebhook webhook) {
        this.plugin = plugin;
        this.webhook = webhook;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("syntex.kick")) {
            sender.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }
        // Needs a player name and at least one word of reason.
        if (args.length < 2) {
            sender.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/kick <player> <reason>"));
            return true;
        }
        // Only online players can be kicked, which is why the error says just "not found".
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(prefix + ChatUtils.color("&cPlayer not found!"));
            return true;
        }
        // Everything after the name becomes the reason, so "/kick Steve afk farming" gives "afk
        // farming".
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        // The config template fills %reason% and %kicked_by%; it has no duration placeholder,
        // unlike the ban screen.
        String screen = ChatUtils.color(plugin.getConfig().getString("messages.kick-screen")
                .replace("%reason%", reason)
                .replace("%kicked_by%", sender.getName()));
        target.kickPlayer(screen);
        // The webhook is sent after the kick, using the name read from the same target object.
        webhook.sendKick(target.getName(), sender.getName(), reason);
        String broadcast = ChatUtils.color(prefix + primary + target.getName() + " &7has been kicked! &8(&7" + reason + "&8)");
        // broadcast.kick defaults to true when the key is missing.
        if (plugin.getConfig().getBoolean("broadcast.kick", true)) Bukkit.broadcastMessage(broadcast);
        else sender.sendMessage(broadcast);
        return true;
    }
}
