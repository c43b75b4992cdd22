/*
 * Polls the card terminals every 2 seconds on its own thread and keeps the names of the allowed
 * ones in first-seen order. Whenever a name appears or disappears, it pushes the list to the
 * JavaScript client. Each push marks the reader matching activeReaderName, and asks the proxy
 * service to deselect the active reader when no listed name matches it. A failed listing empties
 * the list and notifies the client; if the cause reports that the PC/SC service stopped, the
 * cached terminal state is reset by reflection first. setRunning(false), or an interrupt during
 * the pause, ends the loop.
 */
package com.dorterix.smk.applet.reader;

import com.dorterix.smk.applet.JavaScriptClientService;
import com.dorterix.smk.applet.ProxyService;
import com.dorterix.smk.web.start.container.service.ApplicationSettingsService;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.DoNotUseThreads")
public final class CardReaderMonitor implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(CardReaderMonitor.class);
    public static final Set<String> ignoredReaderNames = new HashSet<>(Arrays.asList(
            "Windows Hello for Business",
            "Microsoft UICC"
    ));
    /**
     * Touched only by the polling thread: every read and write happens inside run() and the
     * helpers it calls.
     */
    private final List<String> readerNames;
    private final CardTerminals terminals;
    private final JavaScriptClientService clientService;
    private final ProxyService proxyService;
    private volatile boolean running;
    /**
     * Set from other threads. An empty string means no active reader and is logged as n/a.
     */
    private volatile String activeReaderName;

    public CardReaderMonitor(CardTerminals terminals, JavaScriptClientService clientService, ProxyService proxyService) {
        readerNames = new ArrayList<>();
        running = true;
        activeReaderName = "";
        this.terminals = terminals;
        this.clientService = clientService;
        this.proxyService = proxyService;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setActiveReaderName(String activeReaderName) {
        this.activeReaderName = activeReaderName;
    }

    @Override
    public void run() {
        while (running) {
            List<CardTerminal> presentReaders;

            try {
                presentReaders = terminals.list().stream()
                        .filter(CardReaderMonitor::isAllowedReader)
                        .collect(Collectors.toList());

            } catch (Exception e) {
                // Only this cause message triggers the cache reset. Any other listing failure just
                // clears the list and retries after the pause.
                if (e.getCause() != null && "SCARD_E_SERVICE_STOPPED".equals(e.getCause().getMessage())) {
                    clearTerminalCache();
                }

                // This notifies even when the list was already empty, so while listing keeps
                // failing the client gets an empty list every 2 seconds.
                resetReaders();
                pause();
                continue;
            }

            // Both calls always run, with removal first, so the list is fully synced and the
            // client is notified at most once per successful poll.
            boolean readersRemoved = removeMissingReaders(presentReaders);
            boolean readersAdded = addNewReaders(presentReaders);

            if (readersRemoved || readersAdded) {
                notifyReaderListChanged();
            }

            pause();
        }
    }

    /**
     * Removes every name that is no longer present.
     */
    private boolean removeMissingReaders(List<CardTerminal> presentReaders) {
        // Iterator.remove is needed because removing from an ArrayList inside a for-each loop
        // throws ConcurrentModificationException. The result is true if at least one name was
        // dropped.
        Iterator<String> iterator = readerNames.iterator();
        boolean hasRemoved = false;

        while (iterator.hasNext()) {
            String name = iterator.next();

            if (!isReaderPresent(name, presentReaders)) {
                iterator.remove();
                hasRemoved = true;
            }
        }
        return hasRemoved;
    }

    private boolean addNewReaders(List<CardTerminal> presentReaders) {
        boolean hasAdded = false;

        for (CardTerminal reader : presentReaders) {
            String name = reader.getName();

            // The contains check keeps names unique, so a name listed twice is added once. New
            // names go at the end, keeping first-seen order.
            if (!readerNames.contains(name)) {
                readerNames.add(name);
                hasAdded = true;
            }
        }
        return hasAdded;
    }

    private void resetReaders() {
        readerNames.clear();
        notifyReaderListChanged();
    }

    private boolean isReaderPresent(String name, List<CardTerminal> readerList) {
        for (CardTerminal reader : readerList) {
            if (reader.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void notifyReaderListChanged() {
        List<Object> readers = new ArrayList<>(readerNames.size());
        // Stays true unless some listed name equals the active name. For example, names A and B
        // with active C, or an empty list, lead to deselection; with active A, A is marked active
        // and stays selected.
        boolean canDeselect = true;
        String readerName = activeReaderName == null || activeReaderName.isEmpty() ?
                "n/a" : activeReaderName;
        LOG.debug("Active reader: '{}'", readerName);

        for (String currentReaderName : readerNames) {
            boolean isActive = false;

            if (currentReaderName.equals(activeReaderName)) {
                canDeselect = false;
                isActive = true;
            }

            // In perso mode the client receives bare name strings instead of CardReader objects
            // with an active flag.
            if (BuildSettingsService.getInstance().isPersoMode()) {
                readers.add(currentReaderName);
            } else {
                readers.add(new CardReader(currentReaderName, isActive));
            }
        }

        if (canDeselect) {
            proxyService.deselectActiveCardReader();
        }

        clientService.cardReaderListChanged(readers.toArray());
    }

    private void pause() {
        try {
            Thread.sleep(2000L);  // NOPMD
        } catch (InterruptedException e) {
            // An interrupt ends the loop, as clearing running does, and the flag is restored.
            running = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reaches into the JDK's internal PC/SC classes by reflection. When a nonzero context id is
     * stored, it establishes a new user-scope context and stores it in the static contextId field.
     * It then clears the terminals map and, if present, the stateMap of the default factory's
     * terminals. Any failure, such as a missing class or field or denied access, is only logged.
     */
    private void clearTerminalCache() {
        try {
            Class<?> terminalsClass = Class.forName("sun.security.smartcardio.PCSCTerminals");
            Field contextField = terminalsClass.getDeclaredField("contextId");

            contextField.setAccessible(true);
            // For static fields the object argument of Field.getLong and setLong is ignored, so
            // passing the class object works.
            long contextId = contextField.getLong(terminalsClass);

            if (contextId != 0) {
                Class<?> pcscClass = Class.forName("sun.security.smartcardio.PCSC");
                Method establishContextMethod = pcscClass.getDeclaredMethod("SCardEstablishContext", int.class);

                establishContextMethod.setAccessible(true);

                Field scopeField = pcscClass.getDeclaredField("SCARD_SCOPE_USER");
                scopeField.setAccessible(true);
                int scope = scopeField.getInt(pcscClass);

                contextId = (long) establishContextMethod.invoke(pcscClass, scope);
                contextField.setLong(terminalsClass, contextId);

                Field terminalsField = terminalsClass.getDeclaredField("terminals");
                terminalsField.setAccessible(true);

                Field stateMapField = terminalsClass.getDeclaredField("stateMap");
                stateMapField.setAccessible(true);

                Class<?> mapClass = Class.forName("java.util.Map");
                Method clearMethod = mapClass.getDeclaredMethod("clear");
                CardTerminals cardTerminals = TerminalFactory.getDefault().terminals();
                clearMethod.invoke(terminalsField.get(cardTerminals));
                Object stateMap = stateMapField.get(cardTerminals);

                if (stateMap != null) {
                    clearMethod.invoke(stateMap);
                }
            }
        } catch (Exception e) {
            LOG.error("Couldn't clear card terminal cache", e);
        }
    }

    /**
     * A reader is excluded when its name starts with any configured prefix; with no prefixes,
     * every reader is allowed.
     */
    private static boolean isAllowedReader(CardTerminal cardTerminal) {
        for (String prefix : ApplicationSettingsService.getInstance().getExcludedCardReaderPrefixes()) {
            if (cardTerminal.getName().startsWith(prefix)) {
                return false;
            }
        }

        return true;
    }
}
