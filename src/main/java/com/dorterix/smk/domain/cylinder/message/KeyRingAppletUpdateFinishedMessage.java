/*
 * Result of a key ring applet update, wrapping the synchronization result, which toString prints
 * between single quotes.
 */
package com.dorterix.smk.domain.cylinder.message;

public class KeyRingAppletUpdateFinishedMessage {

    private KeyRingSynchronizationFinishedMessage syncResponse;

    @Override
    public String toString() {
        return "KeyRingAppletUpdateFinishedMessage{" +
                "syncResponse='" + syncResponse + '\'' +
                '}';
    }
}
