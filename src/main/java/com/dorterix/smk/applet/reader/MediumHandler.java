/*
 * Classifies a newly connected medium and reports it to the JavaScript client. setMedium reads the
 * historical bytes to get a device type, then probes applet AIDs with SELECT commands. By the
 * first AID that answers, it reports a key ring ID, a lock ID with its key index, or an encrypted
 * UCID with its challenge; a medium answering none is reported as unpersonalized. Every command
 * goes through transmitApdu, and a card reset reported by PC/SC is handled by reopening the
 * connection and repeating the step once. initialize() reports the medium gone and clears both the
 * current medium and the shared key ring ID.
 */
package com.dorterix.smk.applet.reader;

import com.dorterix.smk.HistoricalBytes;
import com.dorterix.smk.LockDevice;
import com.dorterix.smk.apdu.ApduTemplates;
import com.dorterix.smk.apdu.CardSession;
import com.dorterix.smk.apdu.GetChallengeApdu;
import com.dorterix.smk.apdu.SmkCommandApdu;
import com.dorterix.smk.apdu.StatusWord;
import com.dorterix.smk.applet.JavaScriptClientService;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.domain.medium.communicator.Medium;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessage;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageApdu;
import com.dorterix.smk.domain.medium.communicator.response.ResponseApduMessageException;
import com.dorterix.codec.ByteArrayHex;
import com.dorterix.smk.web.start.container.service.BuildSettingsService;

import java.util.Arrays;

import javax.smartcardio.CardException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.DoNotUseThreads")
public final class MediumHandler implements CardSession {

    private static final Logger LOG = LoggerFactory.getLogger(MediumHandler.class);
    /**
     * Null stands for no medium; initialize() resets the field to it.
     */
    public static final Medium EMPTY_MEDIUM = null;
    private final JavaScriptClientService clientService;
    /**
     * Static, so it is shared by all handler instances. It is set only when a key ring ID is read
     * and cleared by initialize().
     */
    public static volatile String keyRingId;
    private volatile Medium medium = EMPTY_MEDIUM;

    public MediumHandler(JavaScriptClientService clientService) {
        this.clientService = clientService;
    }

    public Medium getMedium() {
        return medium;
    }

    @Override
    public void setMedium(final Medium medium) {

        // Stored before any probe, since every helper transmits through this field rather than
        // through the argument.
        this.medium = medium;

        try {
            MediumInfo mediumInfo = readMediumInfo(medium);

            // In perso mode a non-card medium first gets a packageAid select. Its result is
            // ignored, and the probes below still run.
            if (BuildSettingsService.getInstance().isPersoMode() && !mediumInfo.getType().equals(MediumType.CARD)) {
                trySelectAid(ApduTemplates.packageAid);
            }

            // The probe order decides the classification. A medium answering the key ring applet
            // AID is handled as a key ring whatever its historical bytes say. Next comes the lock
            // applet AID, then the UCID applet AID. Only a medium answering none of them is
            // reported as unpersonalized.
            if (trySelectAid(ApduTemplates.keyRingAppletAid)) {
                handleKeyRing();
                return;
            }

            if (trySelectAid(ApduTemplates.lockAppletAid)) {
                switch (mediumInfo.getType()) {
                    case WALLREADER:
                        handleWallReader(mediumInfo.getLock());
                        return;
                    case CYLINDER:
                        handleCylinder(mediumInfo.getLock());
                        return;
                    default:
                        LOG.error("Found AID of cylinder/wallreader, but medium type is {}", mediumInfo);
                        clientService.error(ErrorCode.INTERNAL_ERROR);
                        return;
                }
            }

            if (trySelectAid(ApduTemplates.ucidAppletAid)) {
                reportEncryptedUcid();
                return;
            }

            switch (mediumInfo.getType()) {
                case WALLREADER:
                    LOG.debug("Found unpersonalized wallreader");
                    clientService.wallReaderAvailable(null, true, mediumInfo.getLock().name(), null);
                    return;
                case CYLINDER:
                    LOG.debug("Found unpersonalized cylinder");
                    clientService.cylinderAvailable(null, true, mediumInfo.getLock().name(), null);
                    return;
                case CARD:
                    LOG.debug("Found unpersonalized key card");
                    clientService.keyRingAvailable(null);
                    return;
                default:
                    LOG.error("Unknown medium type: {}", mediumInfo);
                    clientService.error(ErrorCode.INTERNAL_ERROR);
                    return;
            }

        } catch (CardException e) {
            // A CardException that survives the single reconnect retry in any probe or report ends
            // up here. It is reported as a failed AID select, whichever step raised it.
            LOG.error(ErrorCode.APPLET_FAILED_TO_SELECT_AID.toString(), e);
            clientService.error(ErrorCode.APPLET_FAILED_TO_SELECT_AID);
        }
        catch (MediumFormatException e) {
            // No logging here: readMediumInfo and MediumInfo already log the cause before
            // throwing.
            clientService.error(ErrorCode.INTERNAL_ERROR);
        }
        catch (IllegalArgumentException e) {
            // Catches IllegalArgumentException raised during the probes. For instance,
            // Arrays.copyOfRange in reportEncryptedUcid throws it when the select data is shorter
            // than two bytes.
            LOG.error(ErrorCode.APPLET_FAILED_TO_SELECT_AID.toString(), e);
            clientService.error(ErrorCode.APPLET_FAILED_TO_SELECT_AID);
        }
    }

    private MediumInfo readMediumInfo(Medium medium) throws MediumFormatException {
        byte[] historicalBytes = medium.getHistoricalBytes();
        LOG.debug("Historical Bytes: {}", ByteArrayHex.toHexString(historicalBytes));

        // Length is checked before the product lookup: 16 historical bytes throw
        // MediumFormatException, while 15 pass on.
        if (historicalBytes.length > 15) {
            LOG.error(String.format("%s, Length of historical bytes (0x%s) exceeds maximum (%d)",
                    ErrorCode.INTERNAL_ERROR, ByteArrayHex.toHexString(historicalBytes), 15));
            throw new MediumFormatException();
        }

        return MediumInfo.fromHistoricalBytes(historicalBytes);
    }

    @Override
    public void initialize() {
        clientService.mediumUnavailable();
        medium = EMPTY_MEDIUM;
        keyRingId = null;
    }

    /**
     * Retries once on a PC/SC card reset by reopening the medium's connection and selecting again.
     * A second failure, or any other CardException, propagates to the caller.
     */
    private boolean trySelectAid(byte[] aid) throws CardException {
        try {

            return isAidSelected(aid);
        } catch (CardException e) {
            if (e.getMessage().contains("SCARD_W_RESET_CARD")) {
                LOG.warn("PCSCException with SCARD_W_RESET_CARD determined, trying to reconnect");
                medium.openConnection();
                return isAidSelected(aid);
            }
            throw e;
        }
    }

    private boolean isAidSelected(byte[] aid) throws CardException {
        LOG.debug("Selecting AID: {}", ByteArrayHex.toHexString(aid));
        // Success is judged only by the status word; any response data is discarded.
        byte[] response = transmitApdu(medium, SmkCommandApdu.create(aid, 0x00).serialize());
        LOG.debug("Got response: {}", ByteArrayHex.toHexString(response));
        StatusWord statusWord = StatusWord.fromBytes(response);

        return statusWord.isSuccess();
    }

    private void handleCylinder(LockDevice cylinder) throws CardException {
        handleLock(cylinder, false);
    }

    private void handleWallReader(LockDevice wallreader) throws CardException {
        handleLock(wallreader, true);
    }

    /**
     * Same single-retry rule as trySelectAid, applied to the whole lock report.
     */
    private void handleLock(LockDevice lock, boolean isWallReader) throws CardException {
        try {
            reportLockAvailable(lock, isWallReader);
        } catch (CardException e) {
            if (e.getMessage().contains("SCARD_W_RESET_CARD")) {
                LOG.warn("PCSCException with SCARD_W_RESET_CARD determined, trying to reconnect");
                medium.openConnection();
                reportLockAvailable(lock, isWallReader);
            } else {
                throw e;
            }
        }
    }

    private void reportLockAvailable(LockDevice lock, boolean isWallReader) throws CardException {
        String lockType = isWallReader ? "Wallreader" : "Cylinder";

        SmkCommandApdu.ParsedResponse response;

        // A read failure is reported as a failed cylinder identification, for wallreaders too, and
        // is not rethrown. The reset retry in handleLock therefore only covers CardExceptions from
        // reportEncryptedUcid.
        try {
            response = readLockInfo(medium);
        } catch (CardException e) {
            LOG.error(ErrorCode.APPLET_FAILED_TO_IDENTIFY_CYLINDER.toString(), e);
            clientService.error(ErrorCode.APPLET_FAILED_TO_IDENTIFY_CYLINDER);
            return;
        }

        // Null means the get-ID command failed or its data could not be parsed. The medium is then
        // treated as partly personalized and falls back to the UCID report.
        if (response == null) {
            LOG.debug("{} with incomplete personalization detected", lockType);
            reportEncryptedUcid();
        } else {
            // The lock ID and key index are sent as hex strings, with the ID prefixed by 0x;
            // isLast is passed on unchanged.
            String lockId = ByteArrayHex.toHexString(response.getData());
            LOG.debug("{} detected. ID: {}", lockType, withHexPrefix(lockId));

            if (isWallReader) {
                clientService.wallReaderAvailable(withHexPrefix(lockId), response.isLast(), lock.name(), ByteArrayHex.toHexString(response.getKeyIndex()));
            } else {
                clientService.cylinderAvailable(withHexPrefix(lockId), response.isLast(), lock.name(), ByteArrayHex.toHexString(response.getKeyIndex()));
            }
        }
    }

    private void handleKeyRing() throws CardException {
        try {
            reportKeyRing();
        } catch (CardException e) {
            if (e.getMessage().contains("SCARD_W_RESET_CARD")) {
                LOG.warn("PCSCException with SCARD_W_RESET_CARD determined, trying to reconnect");
                medium.openConnection();
                reportKeyRing();
            } else {
                throw e;
            }
        }
    }

    private void reportKeyRing() throws CardException {
        String keyRing;

        // Same pattern as reportLockAvailable: a failed read is reported and swallowed, and a null
        // ID falls back to the UCID report.
        try {
            keyRing = readKeyRingId(medium);
        } catch (CardException e) {
            LOG.error(ErrorCode.APPLET_FAILED_TO_IDENTIFY_KEY_RING.toString(), e);
            clientService.error(ErrorCode.APPLET_FAILED_TO_IDENTIFY_KEY_RING);
            return;
        }

        if (keyRing == null) {
            LOG.debug("Key ring with incomplete personalization detected");
            reportEncryptedUcid();
        } else {
            LOG.debug("Key ring detected. ID: {}", withHexPrefix(keyRing));
            clientService.keyRingAvailable(withHexPrefix(keyRing));
            // Stored without the 0x prefix, and only after the client has been notified.
            keyRingId = keyRing;
        }
    }

    /**
     * Selects the UCID applet again to get its select data, then sends a challenge of fresh random
     * bytes. It reports the card's answer together with the patch code, the UIDP and the challenge
     * itself. Nothing is reported if the select fails.
     */
    private void reportEncryptedUcid() throws CardException {
        byte[] selectAppletResponse = selectUcidApplet();

        if (selectAppletResponse == null) {
            return;
        }

        // the first two bytes of the select response are the patch code, the rest is the UIDP
        byte[] nxpPatchCode = Arrays.copyOf(selectAppletResponse, 2);
        // Example: six bytes of select data give a two-byte patch code and a four-byte UIDP.
        byte[] uidp = Arrays.copyOfRange(selectAppletResponse, 2, selectAppletResponse.length);

        try {
            // The historical bytes are read again here because this method is also reached from
            // the lock and key ring paths, which do not pass the MediumInfo on.
            MediumInfo mediumInfo = readMediumInfo(medium);

            byte[] randomBytes = GetChallengeApdu.generateRandomBytes();

            // A non-success status makes fetchDecryptedUcid throw, which is reported below as a
            // failed UCID identification.
            String encryptedId = ByteArrayHex.toHexString(fetchDecryptedUcid(medium, randomBytes));

            LOG.debug(String.format("UCID available. Decrypted ID: %s, medium type: %s", encryptedId, mediumInfo));
            clientService.encryptedUcidAvailable(mediumInfo.getType().name(), encryptedId,
                    ByteArrayHex.toHexString(nxpPatchCode), ByteArrayHex.toHexString(uidp), ByteArrayHex.toHexString(randomBytes));
        } catch (CardException e) {
            LOG.error(ErrorCode.APPLET_FAILED_TO_IDENTIFY_UCID.toString(), e);
            clientService.error(ErrorCode.APPLET_FAILED_TO_IDENTIFY_UCID);
        } catch (MediumFormatException e) {
            clientService.error(ErrorCode.INTERNAL_ERROR);
        }
    }

    private byte[] selectUcidApplet() throws CardException {
        LOG.debug("Selecting UCID applet with AID: {}", ByteArrayHex.toHexString(ApduTemplates.ucidAppletAid));
        byte[] response = transmitApdu(medium, SmkCommandApdu.create(ApduTemplates.ucidAppletAid, 0x00).serialize());
        LOG.debug("Got response: {}", ByteArrayHex.toHexString(response));
        StatusWord statusWord = StatusWord.fromBytes(response);

        if (statusWord.isSuccess()) {
            // Strips the trailing status word, leaving only the select data.
            return Arrays.copyOf(response, response.length - StatusWord.getLength());
        }

        return null;
    }

    private byte[] fetchDecryptedUcid(Medium medium, byte[] randomBytes) throws CardException {
        byte[] apdu = GetChallengeApdu.create(randomBytes).serialize();
        LOG.debug("Requesting get id at UCID applet: {}", ByteArrayHex.toHexString(apdu));
        byte[] response = transmitApdu(medium, apdu);
        LOG.debug("Got response: {}", ByteArrayHex.toHexString(response));
        StatusWord statusWord = StatusWord.fromBytes(response);

        if (statusWord.isSuccess()) {
            return Arrays.copyOf(response, response.length - StatusWord.getLength());
        } else {
            throw new CardException("Unable to fetch and decrypt UCID. Received StatusWord: " + statusWord);
        }
    }

    /**
     * Parse errors are logged and turned into null, the same as a non-success status; only
     * transmission errors throw.
     */
    private SmkCommandApdu.ParsedResponse readLockInfo(Medium medium) throws CardException {
        SmkCommandApdu getIdCommand = SmkCommandApdu.getInstance();

        byte[] response = transmitApdu(medium, getIdCommand.serialize());
        StatusWord statusWord = StatusWord.fromBytes(response);

        if (statusWord.isSuccess()) {
            response = Arrays.copyOfRange(response, 0, response.length - StatusWord.getLength());

            try {
                return SmkCommandApdu.ParsedResponse.parse(response);
            } catch (RuntimeException e) {
                LOG.error("Failed to read locking system id", e);
            }
        }

        return null;
    }

    private String readKeyRingId(Medium medium) throws CardException {
        SmkCommandApdu smkCommandApdu = SmkCommandApdu.getInstance();

        byte[] response = transmitApdu(medium, smkCommandApdu.serialize());
        StatusWord statusWord = StatusWord.fromBytes(response);

        if (statusWord.isSuccess()) {
            // Takes the first MediumType.CARD.getIdLength() bytes, which is five, of the raw
            // response and returns them as hex.
            return ByteArrayHex.toHexString(Arrays.copyOfRange(response, 0, MediumType.CARD.getIdLength()));
        }

        return null;
    }

    /**
     * Device type and lock link type derived from the historical bytes; lock is null for a key
     * card.
     */
    static class MediumInfo {
        private final MediumType type;
        private final LockDevice lock;

        private MediumInfo(MediumType type, LockDevice lock) {
            this.type = type;
            this.lock = lock;
        }

        public static MediumInfo fromHistoricalBytes(byte[] historicalBytes) throws MediumFormatException {
            HistoricalBytes product = HistoricalBytes.findByPrefix(historicalBytes);

            // Bytes that HistoricalBytes.findByPrefix returns null for are taken as a key card. A
            // product of a device type other than wallreader or cylinder is a format error.
            if (product == null) {
                return new MediumInfo(MediumType.CARD, null);
            } else {
                switch (product.getDeviceType()) { 
                    case WALLREADER:
                        return new MediumInfo(MediumType.WALLREADER, product.getLinkType());
                    case CYLINDER:
                        return new MediumInfo(MediumType.CYLINDER, product.getLinkType());
                    default:
                        LOG.error("Unknown historical bytes {}", ByteArrayHex.toHexString(historicalBytes));
                        throw new MediumFormatException();
                }
            }
        }

        public MediumType getType() {
            return type;
        }

        public LockDevice getLock() {
            return lock;
        }
    }

    enum MediumType {
        /**
         * ID length in bytes per medium type; this handler reads only CARD's length.
         */
        CARD(5), CYLINDER(4), WALLREADER(4);

        private final int idLength;

        MediumType(int idLength) {
            this.idLength = idLength;
        }

        public int getIdLength() {
            return idLength;
        }
    }

    /**
     * Checked exception for historical bytes that are too long or name an unsupported device type.
     * The private constructor limits creation to MediumHandler and its nested classes.
     */
    static class MediumFormatException extends Exception {
        private MediumFormatException() { }
    }

    /**
     * Unwraps a response message. An APDU message yields its raw bytes including the status word,
     * and an exception message is rethrown wrapped in a CardException. Any other kind, null
     * included, becomes a generic communication error.
     */
    private byte[] transmitApdu(Medium medium, byte[] apdu) throws CardException {
        ResponseApduMessage response = medium.processAPDU(apdu);

        if (response instanceof ResponseApduMessageApdu) {
            return ((ResponseApduMessageApdu) response).getRspApdu();
        } else if (response instanceof ResponseApduMessageException) {
            throw new CardException(((ResponseApduMessageException) response).getException());
        } else {
            throw new CardException("communication error");
        }
    }

    /**
     * Used for the lock and key ring IDs sent to the client and written to the log.
     */
    public static String withHexPrefix(String lockId) {
        return "0x" + lockId;
    }
}
