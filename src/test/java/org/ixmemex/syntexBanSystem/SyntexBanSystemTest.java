/*
 * Drives the plugin end to end as players and the console would use it. Before each test, a new
 * Server is built on a fresh temporary folder and loads the plugin from the plugin.yml on the test
 * class path. The tests then join players, send chat and dispatch command lines, and check the
 * messages each sender recorded, the kick screens and the files in the data folder. Two tests call
 * stop and start in the middle of a run to simulate a restart. Colour codes are stripped before
 * every comparison, so assertions use plain text.
 */
package org.ixmemex.syntexBanSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.ixmemex.syntexBanSystem.utils.TimeUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Each job run the way a server owner and moderators run it: the stand-in server loads the plugin
 * through its plugin.yml, players join and chat, and commands come from the console or a player.
 */
class SyntexBanSystemTest {

    /**
     * The eleven commands each expected to be declared in plugin.yml; an undeclared one would
     * answer "Unknown command", which the permission count and the usage checks below would catch.
     */
    private static final List<String> COMMANDS = List.of("ban", "tempban", "unban", "kick", "mute",
            "tempmute", "unmute", "warn", "warns", "history", "banlist");

    /**
     * JUnit gives each test a new empty directory, so data files carry over only through a stop
     * and start inside one test.
     */
    @TempDir
    File folder;
    private Server server;
    private JavaPlugin plugin;
    private CommandSender console;

    @BeforeEach
    void start() throws Exception {
        // The constructor also makes this server the one Bukkit's static methods hand on to, so
        // the plugin's Bukkit calls reach the server built for the current test.
        server = new Server(folder);
        // Reads plugin.yml from the test class loader, registers the commands it declares, creates
        // the main class and calls onEnable, which is expected to create the data files.
        plugin = server.load(getClass().getClassLoader());
        console = server.getConsole();
    }

    @AfterEach
    void stop() throws InterruptedException {
        // Lets pending async tasks, such as webhook posts, finish before onDisable, so files and
        // posts can be checked right after a stop.
        server.stop();
    }

    private void run(String line) { server.dispatch(console, line); }

    private Player join(String name) throws Exception { return server.join(name, "10.0.0." + name.length()); }

    /** What the sender has received, without colour codes. */
    private static String seen(CommandSender sender) { return plain(String.join("\n", sender.getMessages())); }

    /**
     * Drops each '§' together with the character after it, the form that ChatUtils.color produces.
     */
    private static String plain(String text) { return text.replaceAll("\u00a7.", ""); }

    /**
     * Assumes plugin.yml names the plugin SyntexBanSystem, since load puts the data folder at
     * plugins/<name>.
     */
    private File data(String name) { return new File(folder, "plugins/SyntexBanSystem/" + name); }

    @Test
    void enablingCreatesTheFilesAndRegistersEveryCommandAndDisablingSavesThem() throws Exception {
        for (String file : List.of("config.yml", "bans.yml", "mutes.yml", "warns.yml")) {
            assertTrue(data(file).isFile(), file);
        }
        Player steve = join("Steve");
        // Steve is never made op here, and "Steve 1m x" fits every command's arguments, so each
        // command is expected to refuse with exactly one permission line.
        COMMANDS.forEach(command -> server.dispatch(steve, command + " Steve 1m x"));
        assertEquals(COMMANDS.size(), steve.getMessages().stream()
                .filter(m -> plain(m).endsWith("You don't have permission to do this!")).count());

        // The data files are deleted before stopping, so their return shows that onDisable writes
        // them, not just onEnable.
        assertTrue(data("bans.yml").delete() && data("mutes.yml").delete() && data("warns.yml").delete());
        stop();
        assertTrue(data("bans.yml").isFile() && data("mutes.yml").isFile() && data("warns.yml").isFile());
        // Starts again so that the stop run after each test disables a newly enabled plugin rather
        // than the one already disabled.
        start();
    }

    @Test
    void banKicksWithTheBanScreenAndBroadcastsOrTellsOnlyTheSender() throws Exception {
        Player steve = join("Steve");
        Player alex = join("Alex");
        run("ban Steve griefing");
        assertFalse(steve.isOnline());
        assertTrue(plain(steve.getKickMessage()).contains("Reason: griefing\nBanned by: CONSOLE\nDuration: Permanent"));
        assertTrue(seen(alex).contains("Steve has been permanently banned! (griefing)"));

        // Changes the loaded config in memory only; Bob joins after the change, so he must not see
        // the ban, while the sender still must.
        plugin.getConfig().set("broadcast.ban", false);
        Player bob = join("Bob");
        run("ban Alex spam");
        assertFalse(seen(bob).contains("Alex has been"));
        assertTrue(seen(console).contains("Alex has been permanently banned! (spam)"));
    }

    @Test
    void tempbanRefusesABadDurationAndLetsThePlayerInOnceExpired() throws Exception {
        Player steve = join("Steve");
        // "5x" fails the duration pattern because x is not a unit, so nothing happens to Steve.
        run("tempban Steve 5x griefing");
        assertTrue(seen(console).contains("Invalid duration! Use: 10s, 5m, 2h, 7d, 1w"));
        assertTrue(steve.isOnline());

        run("tempban Steve 1s griefing");
        assertTrue(plain(steve.getKickMessage()).contains("Duration: 1s"));
        // The same name gives the same UUID and the same address, so this rejoin meets the new
        // ban; sleeping 1100 ms puts the one-second expiry safely behind the next join.
        assertFalse(join("Steve").isOnline());
        Thread.sleep(1100);
        assertTrue(join("Steve").isOnline());
    }

    @Test
    void durationsParseToAnExpiryFromNowAndAnythingElseToMinusOne() {
        long now = System.currentTimeMillis();
        // The 1000 ms margin covers the time between reading now and the parse call.
        assertTrue(Math.abs(TimeUtils.parse("10s") - now - 10_000) < 1000);
        assertTrue(Math.abs(TimeUtils.parse("2h") - now - 7_200_000) < 1000);
        assertTrue(Math.abs(TimeUtils.parse("1w") - now - 604_800_000) < 1000);
        // Each is refused by the pattern: no unit, no number, a leading zero, a sign, a decimal
        // point, an unknown unit, a space, and two parts, since matches() needs the whole text to
        // fit.
        for (String bad : List.of("", "10", "m", "0s", "-5m", "1.5h", "10x", "10 s", "1m2s")) {
            assertEquals(-1, TimeUtils.parse(bad), bad);
        }
        // 90,005,000 ms is 90,005 s, which is 86,400 + 3,600 + 0·60 + 5; the zero minutes are left
        // out, and rounding up absorbs the few milliseconds spent before format reads the clock.
        assertEquals("1d 1h 5s", TimeUtils.format(System.currentTimeMillis() + 90_005_000));
        assertEquals("Permanent", TimeUtils.format(-1));
    }

    @Test
    void unbanByNameLiftsTheBanAndTheIpBanOrSaysThereIsNone() throws Exception {
        join("Steve");
        run("ban Steve griefing");
        // Lower case on purpose, so the lookup by name has to ignore case.
        run("unban steve");
        assertTrue(seen(console).contains("Steve has been unbanned by CONSOLE!"));
        // Other joins from Steve's banned address, so getting in shows that the address ban was
        // lifted too.
        assertTrue(server.join("Other", "10.0.0.5").isOnline());
        assertTrue(join("Steve").isOnline());
        run("unban Steve");
        assertTrue(seen(console).contains("No active ban found for Steve!"));
    }

    @Test
    void kickShowsTheKickScreenAndBroadcasts() throws Exception {
        Player steve = join("Steve");
        Player alex = join("Alex");
        run("kick Steve afk too long");
        assertFalse(steve.isOnline());
        assertTrue(plain(steve.getKickMessage()).contains("Reason: afk too long\nKicked by: CONSOLE"));
        assertTrue(seen(alex).contains("Steve has been kicked! (afk too long)"));
    }

    @Test
    void muteTellsThePlayerBroadcastsAndIsNotRepeated() throws Exception {
        Player steve = join("Steve");
        Player alex = join("Alex");
        run("mute Steve spam");
        assertTrue(seen(steve).contains("You have been permanently muted! (spam)"));
        assertTrue(seen(alex).contains("Steve has been permanently muted! (spam)"));
        run("mute Steve again");
        assertTrue(seen(console).contains("This player is already muted!"));
    }

    @Test
    void tempmuteRefusesABadDurationAndEndsOnTime() throws Exception {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // "1y" is refused because y is not among s, m, h, d and w.
        run("tempmute Steve 1y spam");
        assertTrue(seen(console).contains("Invalid duration!"));
        run("tempmute Steve 1s spam");
        assertTrue(seen(steve).contains("You have been muted for 1s (spam)"));
        // Sent while the mute still holds; after the sleep the same player's line must reach Alex.
        server.chat(steve, "while muted");
        Thread.sleep(1100);
        server.chat(steve, "once expired");
        assertFalse(seen(alex).contains("while muted"));
        assertTrue(seen(alex).contains("<Steve> once expired"));
    }

    @Test
    void unmuteLiftsTheMuteOrSaysThePlayerIsNotMuted() throws Exception {
        Player steve = join("Steve");
        Player alex = join("Alex");
        run("unmute Steve");
        assertTrue(seen(console).contains("This player is not muted!"));
        run("mute Steve spam");
        run("unmute Steve");
        assertTrue(seen(steve).contains("You have been unmuted!"));
        assertTrue(seen(console).contains("Steve has been unmuted!"));
        server.chat(steve, "hello");
        assertTrue(seen(alex).contains("<Steve> hello"));
    }

    @Test
    void warnTellsThePlayerAndTheBroadcastTheTotal() throws Exception {
        Player steve = join("Steve");
        Player alex = join("Alex");
        run("warn Steve spam");
        run("warn Steve caps lock");
        assertTrue(seen(steve).contains("You have been warned! (caps lock) Total warns: 2"));
        assertTrue(seen(alex).contains("Steve has been warned! (caps lock) Total warns: 2"));
    }

    @Test
    void warnsListsAPlayersOwnWarnsAndTheConsoleMustNameOne() throws Exception {
        // Made op before joining, so Steve may run /warns with no player and see his own list;
        // dispatch drops the leading slash.
        server.setOp("Steve");
        Player steve = join("Steve");
        run("warn Steve spam");
        run("warn Steve caps");
        server.dispatch(steve, "/warns");
        assertTrue(seen(steve).contains("Active warns for Steve (2):"));
        assertTrue(seen(steve).contains("#1 ") && seen(steve).contains("#2 ") && seen(steve).contains("caps | by CONSOLE"));
        run("warns");
        assertTrue(seen(console).contains("You must specify a player!"));
    }

    @Test
    void historyMarksEachBanAndMuteActiveOrExpired() throws Exception {
        join("Steve");
        run("ban Steve griefing");
        run("unban Steve");
        join("Steve");
        run("mute Steve first");
        run("unmute Steve");
        run("mute Steve second");
        run("warn Steve caps");
        run("history Steve");
        String history = seen(console);
        // A lifted ban stays in the history marked EXPIRED, and its -1 expiry still shows as
        // Permanent.
        assertTrue(history.contains("Bans (1):\n  [EXPIRED] griefing | by CONSOLE | Permanent"));
        assertTrue(history.contains("Mutes (2):"));
        assertTrue(history.contains("[ACTIVE] second") && history.contains("[EXPIRED] first"));
        assertTrue(history.contains("Warns (1):\n  caps | by CONSOLE"));
    }

    @Test
    void banlistShowsTheActiveBansOrNone() throws Exception {
        run("banlist");
        assertTrue(seen(console).contains("No active bans."));
        join("Steve");
        run("ban Steve griefing");
        run("banlist");
        assertTrue(seen(console).contains("Active bans (1):"));
        assertTrue(seen(console).contains("Steve | griefing | Permanent | by CONSOLE"));
    }

    @Test
    void aBannedAccountAndAnyAccountFromItsAddressAreRefused() throws Exception {
        join("Steve");
        run("ban Steve griefing");
        Player again = server.join("Steve", "10.0.0.99");
        Player other = server.join("Other", "10.0.0.5");
        assertFalse(again.isOnline() || other.isOnline());
        assertTrue(plain(other.getKickMessage()).contains("You are banned from this server!\n\nReason: griefing"));
        assertTrue(server.join("Other", "10.0.0.6").isOnline());
    }

    @Test
    void aMutedPlayersChatReachesNobodyAndTheyAreTold() throws Exception {
        Player steve = join("Steve");
        Player alex = join("Alex");
        run("mute Steve spam");
        server.chat(steve, "can you hear me");
        // A cancelled chat event means no broadcast at all, so the console must not see the line
        // either.
        assertFalse(seen(alex).contains("can you hear me") || seen(console).contains("can you hear me"));
        assertTrue(seen(steve).contains("You are muted! Reason: spam | Duration: Permanent"));
    }

    @Test
    void eachActionIsPostedToTheWebhookOnlyWhileItIsEnabled() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port; the handler records each body and answers 204
        // with no body.
        HttpServer discord = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        discord.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        discord.start();
        try {
            join("Steve");
            plugin.getConfig().set("webhook.url", "http://127.0.0.1:" + discord.getAddress().getPort() + "/api/webhooks/1/t");
            // Posted nothing because webhook.enabled is not yet true, so the first body received
            // belongs to the second warn, whose count is 2.
            run("warn Steve while disabled");
            plugin.getConfig().set("webhook.enabled", true);
            run("warn Steve said \"hi\"");
            for (String line : List.of("mute Steve x", "unmute Steve", "kick Steve x", "join", "ban Steve x", "unban Steve")) {
                // Steve rejoins because the kick took him offline and ban is expected to find him
                // online.
                if (line.equals("join")) join("Steve");
                else run(line);
            }
            String warn = bodies.poll(5, TimeUnit.SECONDS);
            assertTrue(warn.startsWith("{\"embeds\":[{\"title\":\"Warn\""), warn);
            // The reason must arrive with its quotes escaped by quote, here written as a Java
            // string.
            assertTrue(warn.contains("{\"name\":\"Reason\",\"value\":\"said \\\"hi\\\"\"") && warn.contains("\"value\":\"2\""), warn);
            for (String title : List.of("Mute", "Unmute", "Kick", "Ban", "Unban")) {
                assertTrue(bodies.poll(5, TimeUnit.SECONDS).contains("\"title\":\"" + title + "\""), title);
            }
        } finally {
            // Closes the receiving server at once, whatever the assertions did.
            discord.stop(0);
        }
    }

    @Test
    void entriesComeBackAfterARestartAndNewIdsContinueAboveThem() throws Exception {
        join("Steve");
        join("Alex");
        run("ban Steve griefing");
        run("mute Alex spam");
        run("warn Alex caps");
        stop();
        start();
        assertFalse(join("Steve").isOnline());
        join("Alex");
        run("history Alex");
        assertTrue(seen(console).contains("[ACTIVE] spam") && seen(console).contains("caps | by CONSOLE"));
        // A second ban after the restart must take an id above the loaded ones; reusing Steve's id
        // would overwrite his entry and leave one ban in the list.
        run("ban Alex x");
        stop();
        start();
        run("banlist");
        assertTrue(seen(console).contains("Active bans (2):"));
    }

    @Test
    void commandsAnswerTooFewArgumentsAndAnOfflinePlayer() {
        // Messages are cleared before each run, so every check sees only that command's answers.
        for (String command : COMMANDS) {
            console.getMessages().clear();
            run(command);
            // warns and banlist give no usage line here, because with no arguments they do
            // something else.
            if (!List.of("warns", "banlist").contains(command)) {
                assertTrue(seen(console).contains("Usage: /" + command + " <player>"), command);
            }
            console.getMessages().clear();
            run(command + " Nobody 1m reason");
            // unban works on names that are offline and banlist ignores its arguments, so neither
            // answers "Player not found".
            if (!List.of("unban", "banlist").contains(command)) {
                assertTrue(seen(console).contains("Player not found"), command);
            }
        }
    }
}
