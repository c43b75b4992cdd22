/*
 * Immutable result of a successful cylinder replacement, holding the cylinder's id and a flag
 * telling whether a synchronization is running.
 */
package com.dorterix.smk.domain.cylinder.message;

/**
 * Thrown when a cylinder replacement finished successfully.
 */
public class CylinderReplacementFinishedMessage {

    private final long cylinderId;
    /**
     * Exposed through isSyncRunning and printed under that name by toString.
     */
    private final boolean syncRunning;

    public CylinderReplacementFinishedMessage(long cylinderId, boolean syncRunning) {
        this.cylinderId = cylinderId;
        this.syncRunning = syncRunning;
    }

    /**
     * @return the cylinderId
     */
    public long getCylinderId() {
        return cylinderId;
    }

    public boolean isSyncRunning() {
        return syncRunning;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */

    @Override
    public String toString() {
        return "CylinderReplacementFinishedMessage{" +
                "cylinderId=" + cylinderId +
                ", isSyncRunning=" + syncRunning +
                '}';
    }
}
