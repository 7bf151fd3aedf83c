/*
 * Holds one warning record: id, player uuid and name, reason, issuer and issue time in epoch
 * milliseconds are fixed at construction, and only the active flag can change afterwards.
 */
package org.ixmemex.syntexBanSystem.model;

public class WarnEntry {

    private final int     id;
    private final String  uuid;
    private final String  name;
    private final String  reason;
    private final String  warnedBy;
    private final long    warnedAt;
    /**
     * Storage filters on this flag when listing or counting a player's active warns, and writes it
     * to warns.yml under "active".
     */
    private       boolean active;

    public WarnEntry(int id, String uuid, String name, String reason,
                     String warnedBy, long warnedAt, boolean active) {
        this.id       = id;
        this.uuid     = uuid;
        this.name     = name;
        this.reason   = reason;
        this.warnedBy = warnedBy;
        this.warnedAt = warnedAt;
        this.active   = active;
    }

    public int     getId()       { return id;       }
    public String  getUuid()     { return uuid;     }
    public String  getName()     { return name;     }
    public String  getReason()   { return reason;   }
    public String  getWarnedBy() { return warnedBy; }
    public long    getWarnedAt() { return warnedAt; }
    public boolean isActive()    { return active;   }
    public void    setActive(boolean v) { active = v; }
}
