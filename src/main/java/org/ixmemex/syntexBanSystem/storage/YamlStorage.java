/*
 * Keeps every ban, mute and warning in three in-memory maps keyed by numeric id, and mirrors each
 * map into its own YAML file in the plugin data folder. load reads the files once, fills the maps
 * and raises each id counter to the highest id seen; the next*Id methods then hand out fresh ids
 * above that. Writes change the map first and then schedule a full rewrite of the matching file on
 * an async scheduler task, so lookups see a change at once while the disk catches up later.
 * Queries scan the map values with streams, matching on uuid, ip or name plus the active flag and,
 * for bans and mutes, expiry.
 */
package org.ixmemex.syntexBanSystem.storage;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.ixmemex.syntexBanSystem.SyntexBanSystem;
import org.ixmemex.syntexBanSystem.model.BanEntry;
import org.ixmemex.syntexBanSystem.model.MuteEntry;
import org.ixmemex.syntexBanSystem.model.WarnEntry;

public class YamlStorage {

    private final SyntexBanSystem plugin;

    /**
     * Set only in load, so load has to run before any save method writes to these files.
     */
    private File bansFile, mutesFile, warnsFile;
    private FileConfiguration bansConfig, mutesConfig, warnsConfig;

    /**
     * Concurrent maps, because async save tasks iterate them while other threads may add entries;
     * iteration is weakly consistent, so a save writes whatever snapshot it sees.
     */
    private final Map<Integer, BanEntry>  bans  = new ConcurrentHashMap<>();
    private final Map<Integer, MuteEntry> mutes = new ConcurrentHashMap<>();
    private final Map<Integer, WarnEntry> warns = new ConcurrentHashMap<>();

    /**
     * Each counter holds the highest id issued or loaded so far; starting at 0 means the first id
     * handed out is 1.
     */
    private final AtomicInteger banIdCounter  = new AtomicInteger(0);
    private final AtomicInteger muteIdCounter = new AtomicInteger(0);
    private final AtomicInteger warnIdCounter = new AtomicInteger(0);

    public YamlStorage(SyntexBanSystem plugin) {
        this.plugin = plugin;
    }

    public void load() {
        File folder = plugin.getDataFolder();
        if (!folder.exists()) folder.mkdirs();

        bansFile  = new File(folder, "bans.yml");
        mutesFile = new File(folder, "mutes.yml");
        warnsFile = new File(folder, "warns.yml");

        createIfAbsent(bansFile);
        createIfAbsent(mutesFile);
        createIfAbsent(warnsFile);

        // An empty or freshly created file loads as an empty configuration, so the loaders below
        // return early and the maps stay empty.
        bansConfig  = YamlConfiguration.loadConfiguration(bansFile);
        mutesConfig = YamlConfiguration.loadConfiguration(mutesFile);
        warnsConfig = YamlConfiguration.loadConfiguration(warnsFile);

        loadBans();
        loadMutes();
        loadWarns();
        plugin.getLogger().info("Loaded " + bans.size() + " bans, " + mutes.size() + " mutes, " + warns.size() + " warns.");
    }

    private void loadBans() {
        if (!bansConfig.contains("bans")) return;
        for (String key : bansConfig.getConfigurationSection("bans").getKeys(false)) {
            String p = "bans." + key;
            // Section keys are the ids as text; a non-numeric key throws NumberFormatException and
            // stops the load.
            int id = Integer.parseInt(key);
            // Missing fields come back as null for strings, 0 for longs and false for the active
            // flag.
            bans.put(id, new BanEntry(id,
                bansConfig.getString(p + ".uuid"),
                bansConfig.getString(p + ".name"),
                bansConfig.getString(p + ".ip"),
                bansConfig.getString(p + ".reason"),
                bansConfig.getString(p + ".banned_by"),
                bansConfig.getLong(p + ".banned_at"),
                bansConfig.getLong(p + ".expires_at"),
                bansConfig.getBoolean(p + ".active")));
            // Tracks the maximum id, not the count: with keys 3, 7 and 5 the counter ends at 7 and
            // nextBanId returns 8, even with gaps below.
            if (id > banIdCounter.get()) banIdCounter.set(id);
        }
    }

    private void loadMutes() {
        if (!mutesConfig.contains("mutes")) return;
        for (String key : mutesConfig.getConfigurationSection("mutes").getKeys(false)) {
            String p = "mutes." + key;
            int id = Integer.parseInt(key);
            mutes.put(id, new MuteEntry(id,
                mutesConfig.getString(p + ".uuid"),
                mutesConfig.getString(p + ".name"),
                mutesConfig.getString(p + ".reason"),
                mutesConfig.getString(p + ".muted_by"),
                mutesConfig.getLong(p + ".muted_at"),
                mutesConfig.getLong(p + ".expires_at"),
                mutesConfig.getBoolean(p + ".active")));
            if (id > muteIdCounter.get()) muteIdCounter.set(id);
        }
    }

    private void loadWarns() {
        if (!warnsConfig.contains("warns")) return;
        for (String key : warnsConfig.getConfigurationSection("warns").getKeys(false)) {
            String p = "warns." + key;
            int id = Integer.parseInt(key);
            warns.put(id, new WarnEntry(id,
                warnsConfig.getString(p + ".uuid"),
                warnsConfig.getString(p + ".name"),
                warnsConfig.getString(p + ".reason"),
                warnsConfig.getString(p + ".warned_by"),
                warnsConfig.getLong(p + ".warned_at"),
                warnsConfig.getBoolean(p + ".active")));
            if (id > warnIdCounter.get()) warnIdCounter.set(id);
        }
    }

    /**
     * Writes all three files synchronously on the calling thread, unlike the scheduled writes
     * below.
     */
    public void save() {
        saveBansConfig();
        saveMutesConfig();
        saveWarnsConfig();
    }

    /**
     * Synchronized on this instance, and shared by all three save methods, so overlapping async
     * tasks never rebuild and write at the same time.
     */
    private synchronized void saveBansConfig() {
        // Rebuilt from scratch on every save instead of edited, so the file matches the current
        // contents of the map.
        bansConfig = new YamlConfiguration();
        for (BanEntry b : bans.values()) {
            String p = "bans." + b.getId();
            bansConfig.set(p + ".uuid",        b.getUuid());
            bansConfig.set(p + ".name",        b.getName());
            bansConfig.set(p + ".ip",          b.getIp());
            bansConfig.set(p + ".reason",      b.getReason());
            bansConfig.set(p + ".banned_by",   b.getBannedBy());
            bansConfig.set(p + ".banned_at",   b.getBannedAt());
            bansConfig.set(p + ".expires_at",  b.getExpiresAt());
            bansConfig.set(p + ".active",      b.isActive());
        }
        persist(bansConfig, bansFile);
    }

    private synchronized void saveMutesConfig() {
        mutesConfig = new YamlConfiguration();
        for (MuteEntry m : mutes.values()) {
            String p = "mutes." + m.getId();
            mutesConfig.set(p + ".uuid",       m.getUuid());
            mutesConfig.set(p + ".name",       m.getName());
            mutesConfig.set(p + ".reason",     m.getReason());
            mutesConfig.set(p + ".muted_by",   m.getMutedBy());
            mutesConfig.set(p + ".muted_at",   m.getMutedAt());
            mutesConfig.set(p + ".expires_at", m.getExpiresAt());
            mutesConfig.set(p + ".active",     m.isActive());
        }
        persist(mutesConfig, mutesFile);
    }

    private synchronized void saveWarnsConfig() {
        warnsConfig = new YamlConfiguration();
        for (WarnEntry w : warns.values()) {
            String p = "warns." + w.getId();
            warnsConfig.set(p + ".uuid",      w.getUuid());
            warnsConfig.set(p + ".name",      w.getName());
            warnsConfig.set(p + ".reason",    w.getReason());
            warnsConfig.set(p + ".warned_by", w.getWarnedBy());
            warnsConfig.set(p + ".warned_at", w.getWarnedAt());
            warnsConfig.set(p + ".active",    w.isActive());
        }
        persist(warnsConfig, warnsFile);
    }

    public void saveBanAsync(BanEntry entry) {
        bans.put(entry.getId(), entry);
        // The entry is in the map before the task runs, so lookups see it immediately, and the
        // whole file is rewritten later off the main thread.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveBansConfig);
    }

    public void saveMuteAsync(MuteEntry entry) {
        mutes.put(entry.getId(), entry);
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveMutesConfig);
    }

    public void saveWarnAsync(WarnEntry entry) {
        warns.put(entry.getId(), entry);
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveWarnsConfig);
    }

    /**
     * Returns the first active, unexpired ban for the uuid, or null; map order is not defined, so
     * if several qualify, which one comes back is not fixed.
     */
    public BanEntry getActiveBan(String uuid) {
        return bans.values().stream()
            .filter(b -> b.getUuid().equals(uuid) && b.isActive() && !b.isExpired())
            .findFirst().orElse(null);
    }

    public BanEntry getActiveBanByIp(String ip) {
        // With a null ip nothing can match; writing ip.equals(b.getIp()) also lets entries with no
        // stored ip simply fail to match.
        if (ip == null) return null;
        return bans.values().stream()
            .filter(b -> ip.equals(b.getIp()) && b.isActive() && !b.isExpired())
            .findFirst().orElse(null);
    }

    /**
     * The name match ignores case, so "Steve" finds an entry stored as "steve".
     */
    public BanEntry getActiveBanByName(String name) {
        return bans.values().stream()
            .filter(b -> b.getName().equalsIgnoreCase(name) && b.isActive() && !b.isExpired())
            .findFirst().orElse(null);
    }

    /**
     * Newest first: bans made at 200 and 100 come out in that order; Stream.toList returns an
     * unmodifiable list.
     */
    public List<BanEntry> getActiveBans() {
        return bans.values().stream()
            .filter(b -> b.isActive() && !b.isExpired())
            .sorted(Comparator.comparingLong(BanEntry::getBannedAt).reversed())
            .toList();
    }

    /**
     * Includes inactive and expired bans for the uuid, newest first.
     */
    public List<BanEntry> getBanHistory(String uuid) {
        return bans.values().stream()
            .filter(b -> b.getUuid().equals(uuid))
            .sorted(Comparator.comparingLong(BanEntry::getBannedAt).reversed())
            .toList();
    }

    /**
     * Clears the flag on every active entry for the uuid, expired ones included, by mutating the
     * shared objects in place, then schedules a rewrite of bans.yml.
     */
    public void deactivateBan(String uuid) {
        bans.values().stream()
            .filter(b -> b.getUuid().equals(uuid) && b.isActive())
            .forEach(b -> b.setActive(false));
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveBansConfig);
    }

    /**
     * True only when getActiveBan finds an active ban for this uuid that has not expired.
     */
    public boolean isBanned(String uuid) {
        BanEntry ban = getActiveBan(uuid);
        if (ban != null && ban.isExpired()) {
            deactivateBan(uuid);
            return false;
        }
        return ban != null;
    }

    /**
     * The atomic increment means concurrent callers never receive the same id.
     */
    public int nextBanId() { return banIdCounter.incrementAndGet(); }

    /**
     * Same rules as getActiveBan: the first active, unexpired mute for the uuid, or null.
     */
    public MuteEntry getActiveMute(String uuid) {
        return mutes.values().stream()
            .filter(m -> m.getUuid().equals(uuid) && m.isActive() && !m.isExpired())
            .findFirst().orElse(null);
    }

    public List<MuteEntry> getMuteHistory(String uuid) {
        return mutes.values().stream()
            .filter(m -> m.getUuid().equals(uuid))
            .sorted(Comparator.comparingLong(MuteEntry::getMutedAt).reversed())
            .toList();
    }

    /**
     * Works like deactivateBan, rewriting mutes.yml afterwards.
     */
    public void deactivateMute(String uuid) {
        mutes.values().stream()
            .filter(m -> m.getUuid().equals(uuid) && m.isActive())
            .forEach(m -> m.setActive(false));
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveMutesConfig);
    }

    public boolean isMuted(String uuid) {
        MuteEntry mute = getActiveMute(uuid);
        if (mute != null && mute.isExpired()) {
            deactivateMute(uuid);
            return false;
        }
        return mute != null;
    }

    public int nextMuteId() { return muteIdCounter.incrementAndGet(); }

    /**
     * Warnings carry no expiry, so only the active flag decides; sorted newest first.
     */
    public List<WarnEntry> getActiveWarns(String uuid) {
        return warns.values().stream()
            .filter(w -> w.getUuid().equals(uuid) && w.isActive())
            .sorted(Comparator.comparingLong(WarnEntry::getWarnedAt).reversed())
            .toList();
    }

    public List<WarnEntry> getWarnHistory(String uuid) {
        return warns.values().stream()
            .filter(w -> w.getUuid().equals(uuid))
            .sorted(Comparator.comparingLong(WarnEntry::getWarnedAt).reversed())
            .toList();
    }

    /**
     * Counts the same entries getActiveWarns lists; the cast narrows the long count to int.
     */
    public int getWarnCount(String uuid) {
        return (int) warns.values().stream()
            .filter(w -> w.getUuid().equals(uuid) && w.isActive())
            .count();
    }

    public int nextWarnId() { return warnIdCounter.incrementAndGet(); }

    /**
     * A failed create is only logged, and load carries on with the next file.
     */
    private void createIfAbsent(File file) {
        if (!file.exists()) {
            try { file.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("Failed to create " + file.getName());
            }
        }
    }

    /**
     * IOException is logged, not rethrown, so the map stays ahead of the file until a later save
     * succeeds.
     */
    private void persist(FileConfiguration config, File file) {
        try { config.save(file); } catch (IOException e) {
            plugin.getLogger().severe("Failed to save " + file.getName() + ": " + e.getMessage());
        }
    }
}
