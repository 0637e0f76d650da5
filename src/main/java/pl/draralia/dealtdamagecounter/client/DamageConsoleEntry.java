/*
 * Holds one console line about a hit or a kill. The two factories fix killEntry, so callers never
 * pass it directly. line() picks the kill wording or the damage wording and formats every health
 * figure through hp().
 */
package pl.draralia.dealtdamagecounter.client;

import java.util.Locale;

record DamageConsoleEntry(
    DamageDirection direction,
    String attackerName,
    String targetName,
    float damage,
    float beforeHealth,
    float afterHealth,
    boolean killEntry
) {
    static DamageConsoleEntry damage(
        final DamageDirection direction,
        final String attackerName,
        final String targetName,
        final float damage,
        final float beforeHealth,
        final float afterHealth
    ) {
        return new DamageConsoleEntry(
            direction,
            attackerName,
            targetName,
            damage,
            beforeHealth,
            afterHealth,
            false
        );
    }

    /**
     * Kill entries set damage and both health fields to zero, and line() ignores those fields when
     * killEntry is set.
     */
    static DamageConsoleEntry kill(
        final DamageDirection direction,
        final String attackerName,
        final String targetName
    ) {
        return new DamageConsoleEntry(
            direction,
            attackerName,
            targetName,
            0.0F,
            0.0F,
            0.0F,
            true
        );
    }

    String line() {
        if (this.killEntry) {
            return this.attackerName + " killed " + this.targetName;
        }

        // The damage amount and the health before and after are all clamped and rounded by hp(),
        // so overkill that drives health below zero still shows as 0.00 HP.
        return this.attackerName
            + " dealt "
            + hp(this.damage)
            + " HP damage to "
            + this.targetName
            + " | Health: "
            + hp(this.beforeHealth)
            + " HP -> "
            + hp(this.afterHealth)
            + " HP";
    }

    /**
     * Negative values become zero before formatting, and Locale.ROOT keeps a dot as the decimal
     * mark whatever the user's locale: -3.2 gives "0.00" and 7.5 gives "7.50".
     */
    static String hp(final float value) {
        return String.format(Locale.ROOT, "%.2f", Math.max(0.0F, value));
    }
}
