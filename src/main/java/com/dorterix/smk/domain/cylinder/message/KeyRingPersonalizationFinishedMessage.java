/*
 * Singleton completion message for a key ring personalization; the private constructor makes
 * INSTANCE the only instance, and it carries no data.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class KeyRingPersonalizationFinishedMessage {
    public static final KeyRingPersonalizationFinishedMessage INSTANCE = new KeyRingPersonalizationFinishedMessage();

    private KeyRingPersonalizationFinishedMessage() {
    }

    @Override
    public String toString() {
        return "KeyRingPersonalizationFinishedMessage{}";
    }
}
