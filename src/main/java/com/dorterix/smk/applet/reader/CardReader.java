/*
 * Immutable pair of a reader name and whether it is the active reader, sent to the client in the
 * reader list.
 */
package com.dorterix.smk.applet.reader;

public class CardReader {

    private final String readerName;
    private final boolean isActive;

    public CardReader(String readerName, boolean isActive) {
        this.readerName = readerName;
        this.isActive = isActive;
    }

    public String getReaderName() {
        return readerName;
    }

    public boolean isActive() {
        return isActive;
    }
}
