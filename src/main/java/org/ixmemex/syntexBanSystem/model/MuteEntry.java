package org.ixmemex.syntexBanSystem.model;

/**
 * One mute record; every field but the active flag is fixed at construction.
 */
public class MuteEntry {

    private final int     id;
    private final String  uuid;
    private final String  name;
    private final String  reason;
    private final String  mutedBy;
    private final long    mutedAt;
    /**
     * Epoch milliseconds, or -1 for a permanent mute.
     */
    private final long    expiresAt;
    /**
     * The only field that can change. isExpired never reads it, so an unmuted entry with a future
     * expiry still reports not expired.
     */
    private       boolean active;

    /**
     * Values are stored as given, without checks.
     */
    public MuteEntry(int id, String uuid, String name, String reason,
                     String mutedBy, long mutedAt, long expiresAt, boolean active) {
        this.id        = id;
        this.uuid      = uuid;
        this.name      = name;
        this.reason    = reason;
        this.mutedBy   = mutedBy;
        this.mutedAt   = mutedAt;
        this.expiresAt = expiresAt;
        this.active    = active;
    }

    public int     getId()        { return id;        }
    public String  getUuid()      { return uuid;      }
    public String  getName()      { return name;      }
    public String  getReason()    { return reason;    }
    public String  getMutedBy()   { return mutedBy;   }
    public long    getMutedAt()   { return mutedAt;   }
    public long    getExpiresAt() { return expiresAt; }
    public boolean isActive()     { return active;    }
    public void    setActive(boolean v) { active = v; }

    /**
     * Only exactly -1 means permanent. Any other past value is a temporary mute that has already
     * expired.
     */
    public boolean isPermanent()  { return expiresAt == -1; }
    /**
     * A permanent mute never expires; a temporary one once its expiry has passed.
     */
    public boolean isExpired()    { return !isPermanent() && System.currentTimeMillis() >= expiresAt; }
}
