/*
 * STAND-IN for the card reader and the cards on it (a device this machine lacks); not part of the
 * product. A javax.smartcardio provider that the program picks up unchanged through
 * TerminalFactory.getDefault(), registered with -Djava.security.properties=stubs/reader.security
 * and chosen with -Djavax.smartcardio.TerminalFactory.DefaultType=StandInReader.
 *
 * The readers and their cards come from a properties file (system property standin.readers,
 * default stubs/readers.properties) that is read again on every poll, so a card is put on, taken
 * off or swapped by editing it while the program runs:
 *
 *   reader.1.name=Stand-in Reader 1
 *   reader.1.card=keycard 0A1B2C3D4E
 *
 * A card is its kind, its id in hex and optionally "new" (not yet personalized by the backend).
 * Kinds: keycard (key ring and UCID applets), cylinder and wallreader (lock applet, historical
 * bytes of an NFC cylinder or wall reader), ucid (a medium not yet personalized: UCID applet only)
 * and blank (no applet). Each card keeps a small memory that the
 * backend reads and writes; it lasts as long as the card stays on its reader with the same text.
 */
package standin.reader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactorySpi;

import com.dorterix.smk.apdu.ApduTemplates;

public final class StandInReaderProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "StandInReader";

    /** The card's applets, as the AIDs the program selects them by. */
    static final byte[] KEY_RING_APPLET = ApduTemplates.keyRingAppletAid;
    static final byte[] LOCK_APPLET = ApduTemplates.lockAppletAid;
    static final byte[] UCID_APPLET = ApduTemplates.ucidAppletAid;

    /** Status words the cards answer with. */
    static final byte[] OK = {(byte) 0x90, 0x00};
    static final byte[] FILE_NOT_FOUND = {0x6A, (byte) 0x82};
    static final byte[] CONDITIONS_NOT_SATISFIED = {0x69, (byte) 0x85};
    static final byte[] INCORRECT_P1P2 = {0x6A, (byte) 0x86};
    static final byte[] INS_NOT_SUPPORTED = {0x6D, 0x00};

    static final int MEMORY_SIZE = 32;

    /** Memory of every card seen, by reader name and card text. */
    private static final Map<String, byte[]> MEMORIES = new ConcurrentHashMap<>();

    public StandInReaderProvider() {
        super(TYPE, "1.0", "Stand-in card readers read from a properties file");
        put("TerminalFactory." + TYPE, Factory.class.getName());
    }

    /** Reader names with the text of the card on each ("" for none), in the file's order. */
    static Map<String, String> readConfig() throws CardException {
        final Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("standin.readers", "stubs/readers.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            throw new CardException("Reader list not readable", e);
        }
        final Map<Integer, String> names = new TreeMap<>();
        for (final String key : properties.stringPropertyNames()) {
            if (key.matches("reader\\.\\d+\\.name")) {
                names.put(Integer.valueOf(key.split("\\.")[1]), key);
            }
        }
        final Map<String, String> readers = new LinkedHashMap<>();
        for (final Map.Entry<Integer, String> entry : names.entrySet()) {
            readers.put(properties.getProperty(entry.getValue()).trim(),
                    properties.getProperty("reader." + entry.getKey() + ".card", "").trim());
        }
        return readers;
    }

    public static final class Factory extends TerminalFactorySpi {

        public Factory(final Object parameter) {
        }

        @Override
        protected CardTerminals engineTerminals() {
            return new Terminals();
        }
    }

    static final class Terminals extends CardTerminals {

        @Override
        public List<CardTerminal> list(final State state) throws CardException {
            final List<CardTerminal> terminals = new ArrayList<>();
            for (final Map.Entry<String, String> reader : readConfig().entrySet()) {
                final boolean present = !reader.getValue().isEmpty();
                if (state == State.ALL || (state == State.CARD_PRESENT) == present) {
                    terminals.add(new Terminal(reader.getKey()));
                }
            }
            return terminals;
        }

        @Override
        public boolean waitForChange(final long timeout) throws CardException {
            final Map<String, String> before = readConfig();
            return within(timeout, () -> !before.equals(readConfig()));
        }
    }

    static final class Terminal extends CardTerminal {

        private final String name;
        /** The card last connected to; another card text in its place counts as its removal. */
        private volatile String connectedText;

        Terminal(final String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /** The card text on this reader; a reader that left the file throws. */
        String cardText() throws CardException {
            final String card = readConfig().get(name);
            if (card == null) {
                throw new CardException("Reader " + name + " removed");
            }
            return card;
        }

        @Override
        public Card connect(final String protocol) throws CardException {
            final String text = cardText();
            if (text.isEmpty()) {
                throw new CardNotPresentException("No card on " + name);
            }
            connectedText = text;
            return new StandInCard(this, text);
        }

        @Override
        public boolean isCardPresent() throws CardException {
            return !cardText().isEmpty();
        }

        @Override
        public boolean waitForCardPresent(final long timeout) throws CardException {
            return waitFor(true, timeout);
        }

        @Override
        public boolean waitForCardAbsent(final long timeout) throws CardException {
            return waitFor(false, timeout);
        }

        /** Whether a card is on; when waiting for removal, only the card last connected counts. */
        private boolean cardOn(final boolean connectedCardOnly) throws CardException {
            final String text = cardText();
            return !text.isEmpty() && (!connectedCardOnly || connectedText == null || connectedText.equals(text));
        }

        private boolean waitFor(final boolean present, final long timeout) throws CardException {
            return within(timeout, () -> cardOn(!present) == present);
        }
    }

    /** One card as the file describes it; its memory outlives the connection. */
    static final class StandInCard extends Card {

        private final Terminal terminal;
        private final String text;
        private final String kind;
        private final byte[] id;
        private final byte[] memory;
        private final Map<String, byte[]> applets = new HashMap<>();
        private String selected;

        StandInCard(final Terminal terminal, final String text) throws CardException {
            this.terminal = terminal;
            this.text = text;
            final String[] parts = text.split("\\s+");
            this.kind = parts[0];
            this.id = parts.length > 1 ? hex(parts[1]) : new byte[] {1, 2, 3, 4, 5};
            switch (kind) {
                case "keycard":
                    applets.put("keyring", KEY_RING_APPLET);
                    applets.put("ucid", UCID_APPLET);
                    break;
                case "cylinder":
                case "wallreader":
                    applets.put("lock", LOCK_APPLET);
                    break;
                case "ucid":
                    applets.put("ucid", UCID_APPLET);
                    break;
                case "blank":
                    break;
                default:
                    throw new CardException("Unknown card kind " + kind);
            }
            // A keycard, cylinder or wall reader comes personalized with firmware 1, unless its
            // text ends in "new"; the backend keeps that flag in the first memory byte.
            final boolean personalized = !"ucid".equals(kind) && !"blank".equals(kind) && !text.endsWith(" new");
            this.memory = MEMORIES.computeIfAbsent(terminal.getName() + "|" + text,
                    key -> personalized ? Arrays.copyOf(new byte[] {1, 0, 0, 1}, MEMORY_SIZE) : new byte[MEMORY_SIZE]);
        }

        @Override
        public ATR getATR() {
            final String prefix = "cylinder".equals(kind) ? "EZ203" : "wallreader".equals(kind) ? "EWL02" : "SMKKC";
            final byte[] historical = (prefix + "01").getBytes(StandardCharsets.US_ASCII);
            final byte[] atr = new byte[4 + historical.length];
            atr[0] = 0x3B;
            atr[1] = (byte) (0x80 | historical.length);
            atr[2] = 0x01;
            System.arraycopy(historical, 0, atr, 3, historical.length);
            for (int i = 1; i < atr.length - 1; i++) {
                atr[atr.length - 1] ^= atr[i];
            }
            return new ATR(atr);
        }

        @Override
        public String getProtocol() {
            return "T=1";
        }

        @Override
        public CardChannel getBasicChannel() {
            return new Channel(this);
        }

        @Override
        public CardChannel openLogicalChannel() throws CardException {
            throw new CardException("Logical channels not supported");
        }

        @Override
        public void beginExclusive() {
        }

        @Override
        public void endExclusive() {
        }

        @Override
        public byte[] transmitControlCommand(final int controlCode, final byte[] command) throws CardException {
            throw new CardException("Control commands not supported");
        }

        @Override
        public void disconnect(final boolean reset) {
            selected = null;
        }

        /** Answers one command APDU; a card no longer on its reader throws. */
        synchronized byte[] process(final byte[] command) throws CardException {
            if (!text.equals(terminal.cardText())) {
                throw new CardException("Card removed from " + terminal.getName());
            }
            final CommandAPDU apdu = new CommandAPDU(command);
            final int cla = apdu.getCLA();
            final int ins = apdu.getINS();
            if (cla == 0x00 && ins == 0xA4) {
                return select(apdu.getData());
            }
            if (selected == null) {
                return ins == 0x42 || ins == 0xCA || ins == 0xB0 || ins == 0xD0 ? CONDITIONS_NOT_SATISFIED : INS_NOT_SUPPORTED;
            }
            if (cla == 0x80 && ins == 0x42) {
                return getId();
            }
            if (cla == 0x00 && ins == 0xCA && "ucid".equals(selected)) {
                // The UCID comes back masked with the challenge, the way the applet hands it out.
                final byte[] challenge = apdu.getData();
                final byte[] masked = id.clone();
                for (int i = 0; i < masked.length && challenge.length > 0; i++) {
                    masked[i] ^= challenge[i % challenge.length];
                }
                return concat(masked, OK);
            }
            if (cla == 0x80 && ins == 0xB0) {
                return concat(memory.clone(), OK);
            }
            if (cla == 0x80 && ins == 0xD0) {
                final byte[] data = apdu.getData();
                if (apdu.getP1() + data.length > memory.length) {
                    return INCORRECT_P1P2;
                }
                System.arraycopy(data, 0, memory, apdu.getP1(), data.length);
                return OK;
            }
            return INS_NOT_SUPPORTED;
        }

        private byte[] select(final byte[] aid) {
            selected = null;
            for (final Map.Entry<String, byte[]> applet : applets.entrySet()) {
                if (Arrays.equals(applet.getValue(), aid)) {
                    selected = applet.getKey();
                    // The UCID applet answers its patch code and the UIDP, the card id.
                    return "ucid".equals(selected) ? concat(concat(new byte[] {0x00, 0x01}, id), OK) : OK;
                }
            }
            return FILE_NOT_FOUND;
        }

        private byte[] getId() {
            if ("keyring".equals(selected)) {
                return concat(Arrays.copyOf(id, 5), OK);
            }
            if ("ucid".equals(selected)) {
                return concat(id.clone(), OK);
            }
            if ("lock".equals(selected)) {
                // Four id bytes, the key index in the top bits, and the "last" flag once personalized.
                final byte[] answer = Arrays.copyOf(id, 6);
                answer[4] = (byte) (1 << 5);
                answer[5] = (byte) (memory[0] != 0 ? 0x80 : 0x00);
                return concat(answer, OK);
            }
            return CONDITIONS_NOT_SATISFIED;
        }
    }

    static final class Channel extends CardChannel {

        private final StandInCard card;

        Channel(final StandInCard card) {
            this.card = card;
        }

        @Override
        public Card getCard() {
            return card;
        }

        @Override
        public int getChannelNumber() {
            return 0;
        }

        @Override
        public ResponseAPDU transmit(final CommandAPDU command) throws CardException {
            return new ResponseAPDU(card.process(command.getBytes()));
        }

        @Override
        public int transmit(final ByteBuffer command, final ByteBuffer response) throws CardException {
            final byte[] bytes = new byte[command.remaining()];
            command.get(bytes);
            final byte[] answer = card.process(bytes);
            response.put(answer);
            return answer.length;
        }

        @Override
        public void close() throws CardException {
            throw new IllegalStateException("The basic channel cannot be closed");
        }
    }

    static byte[] concat(final byte[] first, final byte[] second) {
        final byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    static byte[] hex(final String text) {
        final byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    interface Check {
        boolean holds() throws CardException;
    }

    /** Polls the check until it holds (true) or the timeout, 0 for none, runs out (false). */
    static boolean within(final long timeout, final Check check) throws CardException {
        final long end = System.currentTimeMillis() + (timeout == 0 ? Long.MAX_VALUE / 2 : timeout);
        while (!check.holds()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
