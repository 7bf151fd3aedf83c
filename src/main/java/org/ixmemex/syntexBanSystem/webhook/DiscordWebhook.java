/*
 * Builds a Discord embed as JSON text for each moderation action and posts it. The public send
 * methods only pick a title and a list of name/value fields. send reads the webhook settings on
 * each call and assembles the body on the calling thread. It then hands the HTTP POST to the
 * Bukkit scheduler as an async task, and every post shares one HttpClient. field and quote build
 * the JSON by hand, and quote escapes every string that goes into it.
 */
package org.ixmemex.syntexBanSystem.webhook;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.ixmemex.syntexBanSystem.SyntexBanSystem;

/**
 * Reports each ban, unban, mute, unmute, warn and kick as an embed to the Discord webhook set in
 * config.yml; sends nothing while webhook.enabled is false or webhook.url is empty.
 */
public class DiscordWebhook {

    private final SyntexBanSystem plugin;
    /**
     * One client for the plugin's lifetime, reused by every async post; java.net.http.HttpClient
     * may be used from several threads at once.
     */
    private final HttpClient      client = HttpClient.newHttpClient();

    public DiscordWebhook(SyntexBanSystem plugin) {
        this.plugin = plugin;
    }

    public void sendBan(String name, String by, String reason, String duration) {
        send("Ban", field("Player", name), field("By", by), field("Reason", reason), field("Duration", duration));
    }

    public void sendUnban(String name, String by) {
        send("Unban", field("Player", name), field("By", by));
    }

    public void sendMute(String name, String by, String reason, String duration) {
        send("Mute", field("Player", name), field("By", by), field("Reason", reason), field("Duration", duration));
    }

    public void sendUnmute(String name, String by) {
        send("Unmute", field("Player", name), field("By", by));
    }

    public void sendWarn(String name, String by, String reason, int count) {
        send("Warn", field("Player", name), field("By", by), field("Reason", reason), field("Warns", String.valueOf(count)));
    }

    public void sendKick(String name, String by, String reason) {
        send("Kick", field("Player", name), field("By", by), field("Reason", reason));
    }

    private void send(String title, String... fields) {
        String url = plugin.getConfig().getString("webhook.url");
        // The settings are read on each call rather than cached, so a change to the loaded config
        // counts from the next action on; while disabled, no body is built and no task is
        // scheduled.
        if (!plugin.getConfig().getBoolean("webhook.enabled", false) || url == null || url.isEmpty()) return;
        // For example, sendUnban("Steve", "CONSOLE") gives
        // {"embeds":[{"title":"Unban","fields":[{"name":"Player","value":"Steve","inline":true},{"name":"By","value":"CONSOLE","inline":true}]}]}.
        String body = "{\"embeds\":[{\"title\":" + quote(title) + ",\"fields\":[" + String.join(",", fields) + "]}]}";
        // Posted off the main thread, so a slow or unreachable Discord never holds up the server; a
        // bad URL or a failed post is only logged.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
                // Only the status code is used; any status from 300 up is logged as a warning, and
                // the task ends either way.
                int status = client.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
                if (status >= 300) plugin.getLogger().warning("Discord webhook answered " + status);
            } catch (Exception e) {
                plugin.getLogger().warning("Discord webhook failed: " + e);
            }
        });
    }

    private static String field(String name, String value) {
        return "{\"name\":" + quote(name) + ",\"value\":" + quote(value) + ",\"inline\":true}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
