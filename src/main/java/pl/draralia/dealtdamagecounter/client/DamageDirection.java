/*
 * Tags whether a recorded damage entry was dealt or taken.
 */
package pl.draralia.dealtdamagecounter.client;

enum DamageDirection {
    DEALT,
    TAKEN
}
