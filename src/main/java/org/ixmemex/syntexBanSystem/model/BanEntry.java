package org.ixmemex.syntexBanSystem.model;

/**
 * One ban record; every field but the active flag is fixed at construction.
 */
public class BanEntry {

    private final int     id;
    private final String  uuid;
    private final String  name;
    /**
     * The address the player was banned from; a login from it is refused too.
     */
    private final String  ip;
    private final String  reason;
    private final String  bannedBy;
    private final long    bannedAt;
    /**
     * Epoch milliseconds, or -1 for a permanent ban.
     */
    private final long    expiresAt;
    /**
     * The only field that can change. isExpired never reads it, so a lifted ban with a future
     * expiry still reports not expired.
     */
    private       boolean active;

    /**
     * Values are stored as given. Nothing checks expiresAt against bannedAt, and no field is
     * checked for null.
     */
    public BanEntry(int id, String uuid, String name, String ip, String reason,
                    String bannedBy, long bannedAt, long expiresAt, boolean active) {
        this.id        = id;
        this.uuid      = uuid;
        this.name      = name;
        this.ip        = ip;
        this.reason    = reason;
        this.bannedBy  = bannedBy;
        this.bannedAt  = bannedAt;
        this.expiresAt = expiresAt;
        this.active    = active;
    }

    public int     getId()        { return id;        }
    public String  getUuid()      { return uuid;      }
    public String  getName()      { return name;      }
    public String  getIp()        { return ip;        }
    public String  getReason()    { return reason;    }
    public String  getBannedBy()  { return bannedBy;  }
    public long    getBannedAt()  { return bannedAt;  }
    public long    getExpiresAt() { return expiresAt; }
    public boolean isActive()     { return active;    }
    public void    setActive(boolean v) { active = v; }

    /**
     * Only exactly -1 means permanent. Zero or any other past time is a temporary ban that has
     * already expired.
     */
    public boolean isPermanent()  { return expiresAt == -1; }
    /**
     * A permanent ban never expires; a temporary one once its expiry has passed.
     */
    public boolean isExpired()    { return !isPermanent() && System.currentTimeMillis() >= expiresAt; }
}
