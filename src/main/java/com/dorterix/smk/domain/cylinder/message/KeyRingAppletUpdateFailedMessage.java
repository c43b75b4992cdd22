/*
 * Error message for a failed key ring applet update; it adds only a toString that labels the error
 * code as errorId.
 */
package com.dorterix.smk.domain.cylinder.message;

public class KeyRingAppletUpdateFailedMessage extends ErrorMessage {

    @Override
    public String toString() {
        return "KeyRingAppletUpdateFailedMessage{" +
                "errorId=" + getErrorCode() +
                '}';
    }
}
