/*
 * Maps a maximum EC value to an initial EC and an EC step through per-profile integer divisors,
 * and currentProfile holds one shared, mutable selection.
 */
package com.hp.link.scan.camera;

public enum EcProfile {
    RECOMMENDED(0, 4, 1),

    MAXIMUM(1, 2, 6),

    OFF(2, 0, 0);

    public final int id;
    public final int initialEcDivisor;
    public final int stepDivisor;

    public static EcProfile currentProfile = RECOMMENDED;

    EcProfile(int id, int initialEcDivisor, int stepDivisor) {
        this.id = id;
        this.initialEcDivisor = initialEcDivisor;
        this.stepDivisor = stepDivisor;
    }

    /**
     * Divisors of 0 or 1 are returned as is (OFF gives 0, RECOMMENDED gives 1); MAXIMUM with maxEc
     * 12 gives 12/6 = 2, and never less than 1.
     */
    public int getEcStep(int maxEc) {
        if (this.stepDivisor <= 1) {
            return this.stepDivisor;
        } else {
            return Math.max(1, maxEc / this.stepDivisor);
        }
    }

    public int getInitialEc(int maxEc) {
        if (this.initialEcDivisor == 0) {
            return 0;
        }
        return maxEc / this.initialEcDivisor;
    }

    /**
     * Any unknown id falls back to RECOMMENDED.
     */
    public static EcProfile getProfileById(int id) {
        for (EcProfile profile : values()) {
            if (profile.id == id) {
                return profile;
            }
        }
        return RECOMMENDED;
    }
}
