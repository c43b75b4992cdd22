/*
 * Completion message for assigning a key card through the browser applet, carrying the customer
 * name.
 */
package com.dorterix.smk.domain.cylinder.message;

public final class BrowserAppletKeyCardAssignmentFinishedMessage {
    /**
     * Shared instance with no customer name; its toString prints customerName='null'.
     */
    public static final BrowserAppletKeyCardAssignmentFinishedMessage EMPTY = new BrowserAppletKeyCardAssignmentFinishedMessage(null);

    private final String customerName;

    public BrowserAppletKeyCardAssignmentFinishedMessage(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        return "BrowserAppletKeyCardAssignmentFinishedMessage{" +
                "customerName='" + customerName + '\'' +
                '}';
    }
}
