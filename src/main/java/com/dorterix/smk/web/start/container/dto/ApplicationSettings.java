/*
 * Mutable holder for the sound switch, the selected card reader name and the reader name prefixes
 * to exclude. newDefaultInstance gives sound off, an empty reader name and
 * CardReaderMonitor.ignoredReaderNames as exclusions; the copy constructor duplicates the fields
 * but keeps the same Set reference.
 */
package com.dorterix.smk.web.start.container.dto;

import com.dorterix.smk.applet.reader.CardReaderMonitor;

import java.util.Collections;
import java.util.Set;

public class ApplicationSettings {

    private boolean soundActive;

    private String selectedCardReaderName;

    private Set<String> excludedCardReaderPrefixes;

    private ApplicationSettings() {
        // The set is stored as referenced, not copied, so default instances share the set the
        // static field holds when they are built.
        this(false, "", CardReaderMonitor.ignoredReaderNames);
    }

    public ApplicationSettings(final ApplicationSettings applicationSettings) {
        this(applicationSettings.soundActive, applicationSettings.selectedCardReaderName,
                applicationSettings.excludedCardReaderPrefixes);
    }

    private ApplicationSettings(
        final boolean soundActive,
        final String selectedCardReaderName,
        final Set<String> excludedCardReaderPrefixes
    ) {
        this.soundActive = soundActive;
        this.selectedCardReaderName = selectedCardReaderName;
        this.excludedCardReaderPrefixes = excludedCardReaderPrefixes;
    }

    public static ApplicationSettings newDefaultInstance() {
        return new ApplicationSettings();
    }

    public boolean isSoundActive() {
        return soundActive;
    }

    public void setSoundActive(boolean soundActive) {
        this.soundActive = soundActive;
    }

    public String getSelectedCardReaderName() {
        return selectedCardReaderName;
    }

    public void setSelectedCardReaderName(String selectedCardReaderName) {
        this.selectedCardReaderName = selectedCardReaderName;
    }

    /**
     * The wrapper is a read-only view, not a snapshot: changes made through the stored set stay
     * visible, and a null set makes this throw NullPointerException.
     */
    public Set<String> getExcludedCardReaderPrefixes() {
        return Collections.unmodifiableSet(excludedCardReaderPrefixes);
    }

    /**
     * Stores the caller's set itself; the getter and toString both dereference it.
     */
    public void setExcludedCardReaderPrefixes(final Set<String> excludedCardReaderPrefixes) {
        this.excludedCardReaderPrefixes = excludedCardReaderPrefixes;
    }

    @Override
    public String toString() {
        return "ApplicationSettings{"
               + "soundActive=" + soundActive
               + ", selectedCardReaderName='" + selectedCardReaderName + '\''
               + ", excludedCardReaderPrefixes.size=" + excludedCardReaderPrefixes.size()
               + '}';
    }

}
