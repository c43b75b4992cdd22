/*
 * STAND-IN for the backend server (a server that commands other machines); not part of the
 * product. A TLS server on localhost at the two ports of endpoint.properties, with the key store
 * stubs/backend.jks (CN=localhost, trusted by the program's backend_ca.jks).
 *
 * Per connection it reads the client info, then one request, drives the card on the program's
 * reader through COMMAND_APDU / RESPONSE_APDU exchanges and answers with the job's success or
 * failure message. The card keeps a small memory that only this backend interprets:
 *   [0] personalized  [1..2] synchronizations  [3] firmware / applet version  [4] assigned
 *   [5] knob resets  [6] motor PIC resets  [7] booted  [8..11] last time sync (epoch seconds)
 *   [12] whitelist syncs  [13] blacklist syncs  [15] applet installed with the UCID
 *   [16..23] id given at personalization or replacement
 * An empty or malformed token, a card error status word or a CARD_EXCEPTION ends the job with its
 * failure message and a fitting ErrorCode.
 */
package standin.backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

import com.google.protobuf.ByteString;
import com.dorterix.codec.ByteArrayHex;
import com.dorterix.smk.apdu.ApduTemplates;
import com.dorterix.smk.domain.communicator.core.ErrorCode;
import com.dorterix.smk.protobuf.AppletMessages.AppletRequest;
import com.dorterix.smk.protobuf.BackendProtocol.AppletResponse;
import com.dorterix.smk.protobuf.BackendProtocol.AppletResponse.EventType;
import com.dorterix.smk.protobuf.BackendProtocol.Status;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.BootMediumSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderFirmwareUpdateFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderFirmwareUpdateSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderPersoFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderPersoSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderReplaceFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderReplaceSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderResetRequest;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderSyncSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderTestFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.CylinderTestSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.Failure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyRingAppletUpdateSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyRingSyncSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyRingTestFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KeyRingTestSuccess;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.KnobResetFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.MotorPicResetFailure;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol.UcidInstallSuccess;

public final class StandInBackend {

    /** The firmware (cylinder) and applet (key ring) version an update brings. */
    static final int NEWEST_VERSION = 2;

    private final ServerSocket primary;
    private final ServerSocket alternative;

    public StandInBackend(final String keyStorePath, final int port, final int alternativePort) throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, "CHANGE_ME".toCharArray());
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "CHANGE_ME".toCharArray());
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        final SSLServerSocketFactory factory = context.getServerSocketFactory();
        primary = factory.createServerSocket(port, 10, InetAddress.getLoopbackAddress());
        alternative = factory.createServerSocket(alternativePort, 10, InetAddress.getLoopbackAddress());
        accept(primary, false);
        accept(alternative, true);
    }

    public static void main(final String[] args) throws Exception {
        final Properties endpoint = new Properties();
        try (InputStream in = StandInBackend.class.getClassLoader().getResourceAsStream("endpoint.properties")) {
            endpoint.load(in);
        }
        new StandInBackend(System.getProperty("standin.keystore", "stubs/backend.jks"),
                Integer.parseInt(endpoint.getProperty("backend_port")),
                Integer.parseInt(endpoint.getProperty("backend_alternative_port")));
        System.out.println("Stand-in backend listening on localhost:" + endpoint.getProperty("backend_port")
                + " and :" + endpoint.getProperty("backend_alternative_port"));
    }

    public void close() throws IOException {
        primary.close();
        alternative.close();
    }

    private void accept(final ServerSocket server, final boolean alternativePort) {
        final Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    new Thread(() -> serve(socket, alternativePort)).start();
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        });
        acceptor.start();
    }

    private void serve(final Socket socket, final boolean alternativePort) {
        try (socket) {
            final Job job = new Job(socket.getInputStream(), socket.getOutputStream());
            final AppletRequest info = AppletRequest.parseDelimitedFrom(socket.getInputStream());
            final AppletRequest request = AppletRequest.parseDelimitedFrom(socket.getInputStream());
            if (info == null || info.getType() != AppletRequest.RequestType.CLIENT_INFO || request == null) {
                return;
            }
            System.out.println("Request " + request.getResponseType() + " from Java " + info.getClientInfo().getJavaVersion());
            job.run(request, alternativePort);
        } catch (IOException e) {
            System.out.println("Connection ended: " + e.getMessage());
        }
    }

    /** A job ends early with this failure code. */
    static final class JobFailure extends Exception {
        private static final long serialVersionUID = 1L;
        final ErrorCode code;

        JobFailure(final ErrorCode code, final String reason) {
            super(reason);
            this.code = code;
        }
    }

    interface Body {
        void run() throws IOException, JobFailure;
    }

    /** One request and the card exchanges it takes. */
    static final class Job {

        private final InputStream in;
        private final OutputStream out;
        private byte[] cardId = new byte[0];

        Job(final InputStream in, final OutputStream out) {
            this.in = in;
            this.out = out;
        }

        void run(final AppletRequest request, final boolean alternativePort) throws IOException {
            switch (request.getResponseType()) {
                case KEY_RING_SYNC_REQUEST:
                    run(code -> event(EventType.KEY_RING_SYNC_FAILURE).setKeyRingSyncFailure(failure(code)),
                            ErrorCode.COMMUNICATOR_KEY_RING_LOG_SYNCHRONIZATION_FAILED, () -> {
                        token(request.getKeyRingSync().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.keyRingAppletAid, ErrorCode.COMMUNICATOR_KEY_RING_LOOKUP_FAILED);
                        personalized(memory, ErrorCode.COMMUNICATOR_KEY_RING_NOT_PERSONALIZED);
                        final int count = countSynchronization(memory);
                        writeTime();
                        send(event(EventType.KEY_RING_SYNC_SUCCESS).setKeyRingSyncSuccess(KeyRingSyncSuccess.newBuilder()
                                .setNewCapfileVersionAsJson(details("keyRingId", "capVersion", memory[3], "syncCount", count))));
                    });
                    break;
                case KEY_RING_PERSO_REQUEST:
                    run(code -> event(EventType.KEY_RING_PERSO_FAILURE).setKeyRingPersoFailure(failure(code)),
                            ErrorCode.APPLET_FAILED_TO_PERSONALIZE_KEY_RING_ON_KEY_CARD, () -> {
                        token(request.getKeyRingPerso().getPersoIdentificationToken(), ErrorCode.COMMUNICATOR_PERSO_AUTHENTICATION_FAILED);
                        personalize(open(ApduTemplates.keyRingAppletAid, ErrorCode.COMMUNICATOR_KEY_RING_LOOKUP_FAILED),
                                request.getKeyRingPerso().getId(), ErrorCode.COMMUNICATOR_KEY_RING_ALREADY_ON_MEDIUM);
                        send(event(EventType.KEY_RING_PERSO_SUCCESS));
                    });
                    break;
                case CYLINDER_PERSO_REQUEST:
                    run(code -> event(EventType.CYLINDER_PERSO_FAILURE).setCylinderPersoFailure(CylinderPersoFailure.newBuilder()
                            .setErrorCode(code.getCode()).setCylinderDetailsAsJson(details("cylinderId"))),
                            ErrorCode.COMMUNICATOR_CYLINDER_PERSONALIZATION_FAILED, () -> {
                        token(request.getCylinderPerso().getPersoIdentificationToken(), ErrorCode.COMMUNICATOR_PERSO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_LOOKUP_FAILED);
                        personalize(memory, request.getCylinderPerso().getId(), ErrorCode.COMMUNICATOR_CYLINDER_ALREADY_ON_MEDIUM);
                        send(event(EventType.CYLINDER_PERSO_SUCCESS).setCylinderPersoSuccess(CylinderPersoSuccess.newBuilder()
                                .setResetNecessary(memory[5] != 0 || memory[6] != 0)
                                .setCylinderDetailsAsJson(details("cylinderId", "ucid", request.getCylinderPerso().getId()))));
                    });
                    break;
                case UCID_PERSO_REQUEST:
                    run(code -> event(EventType.UCID_INSTALL_FAILURE).setUcidInstallFailure(failure(code)),
                            ErrorCode.COMMUNICATOR_UCID_PERSONALIZATION_FAILED, () -> {
                        token(request.getUcidPerso().getPersoIdentificationToken(), ErrorCode.COMMUNICATOR_PERSO_AUTHENTICATION_FAILED);
                        final byte[] select = command(select(ApduTemplates.ucidAppletAid), ErrorCode.APPLET_FAILED_TO_IDENTIFY_UCID);
                        cardId = Arrays.copyOfRange(select, 2, select.length);
                        if (request.getUcidPerso().getInstallAppletFirst()) {
                            write(15, new byte[] {1});
                        }
                        send(event(EventType.UCID_INSTALL_SUCCESS).setUcidInstallSuccess(UcidInstallSuccess.newBuilder()
                                .setUcid("0x" + ByteArrayHex.toHexString(cardId))));
                    });
                    break;
                case BOOT_MEDIUM_REQUEST:
                    run(code -> event(EventType.BOOT_MEDIUM_FAILURE).setBootMediumFailure(failure(code)),
                            ErrorCode.APPLET_FAILED_TO_BOOT_MEDIUM, () -> {
                        token(request.getBootMedium().getPersoIdentificationToken(), ErrorCode.COMMUNICATOR_PERSO_AUTHENTICATION_FAILED);
                        // A lock is booted through its lock applet, any other medium through its UCID applet.
                        final String historical = request.getBootMedium().getHistoricalBytes().toStringUtf8();
                        final boolean lock = historical.startsWith("EZ") || historical.startsWith("EWL");
                        final byte[] memory = open(lock ? ApduTemplates.lockAppletAid : ApduTemplates.ucidAppletAid, ErrorCode.APPLET_FAILED_TO_BOOT_MEDIUM);
                        write(7, new byte[] {1});
                        send(event(EventType.BOOT_MEDIUM_SUCCESS).setBootMediumSuccess(BootMediumSuccess.newBuilder().setResetNecessary(memory[7] != 0)));
                    });
                    break;
                case CYLINDER_SYNC_REQUEST:
                    run(code -> event(EventType.CYLINDER_SYNC_FAILURE).setCylinderSyncFailure(failure(code)),
                            ErrorCode.COMMUNICATOR_CYLINDER_SYNCHRONIZATION_FAILED, () -> {
                        token(request.getCylinderSync().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_IDENTIFICATION_FAILED);
                        personalized(memory, ErrorCode.COMMUNICATOR_CYLINDER_NOT_PERSONALIZED);
                        synchronizeCylinder(memory);
                    });
                    break;
                case CYLINDER_FIRMWARE_REQUEST:
                    run(code -> event(EventType.CYLINDER_FIRMWARE_UPDATE_FAILURE).setCylinderFirmwareUpdateFailure(CylinderFirmwareUpdateFailure.newBuilder()
                            .setErrorCode(code.getCode()).setCylinderDetailsAsJson(details("cylinderId"))),
                            ErrorCode.COMMUNICATOR_CYLINDER_FIRMWARE_UPDATE_FAILED, () -> {
                        token(request.getCylinderFirmware().getClientIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_LOOKUP_FAILED);
                        final boolean enforce = request.getCylinderFirmware().getEnforceCapUpdate();
                        final boolean update = enforce || memory[3] < NEWEST_VERSION;
                        if (update) {
                            write(3, new byte[] {NEWEST_VERSION});
                        }
                        send(event(EventType.CYLINDER_FIRMWARE_UPDATE_SUCCESS).setCylinderFirmwareUpdateSuccess(CylinderFirmwareUpdateSuccess.newBuilder()
                                .setResetNecessary(update)
                                .setCylinderDetailsAsJson(details("cylinderId", "firmware", update ? NEWEST_VERSION : memory[3], "capUpdateEnforced", enforce))));
                    });
                    break;
                case KEY_RING_CAP_UPDATE_REQUEST:
                    run(code -> event(EventType.KEY_RING_CAP_UPDATE_FAILURE).setKeyRingAppletUpdateFailure(failure(code)),
                            ErrorCode.COMMUNICATOR_KEY_RING_FIRMWARE_UPDATE_FAILED, () -> {
                        token(request.getKeyRingApplet().getClientIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.keyRingAppletAid, ErrorCode.COMMUNICATOR_KEY_RING_LOOKUP_FAILED);
                        write(3, new byte[] {NEWEST_VERSION});
                        send(event(EventType.KEY_RING_CAP_UPDATE_SUCCESS).setKeyRingAppletUpdateSuccess(KeyRingAppletUpdateSuccess.newBuilder()
                                .setDetailsAsJson(details("keyRingId", "previousCapVersion", memory[3], "capVersion", NEWEST_VERSION))));
                    });
                    break;
                case KEY_CARD_ASSIGN_REQUEST:
                    run(code -> event(EventType.KEY_CARD_ASSIGN_FAILURE).setKeyCardAssignFailure(failure(code)),
                            ErrorCode.COMMUNICATOR_KEY_RING_IDENTIFICATION_FAILED, () -> {
                        token(request.getKeyCardAssign().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        assign(open(ApduTemplates.keyRingAppletAid, ErrorCode.COMMUNICATOR_KEY_RING_LOOKUP_FAILED), ErrorCode.COMMUNICATOR_KEY_RING_ALREADY_ASSIGNED_TO_CUSTOMER);
                        send(event(EventType.KEY_CARD_ASSIGN_SUCCES));
                    });
                    break;
                case CYLINDER_ASSIGN_REQUEST:
                    run(code -> event(EventType.CYLINDER_ASSIGN_FAILURE).setCylinderAssignFailure(failure(code)),
                            ErrorCode.APPLET_FAILED_TO_ASSIGN_CYLINDER, () -> {
                        token(request.getCylinderAssign().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        if (request.getCylinderAssign().getDoorName().isEmpty()) {
                            throw new JobFailure(ErrorCode.INVALID_REQUEST_ERROR, "no door name");
                        }
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_LOOKUP_FAILED);
                        personalized(memory, ErrorCode.COMMUNICATOR_CYLINDER_NOT_PERSONALIZED);
                        assign(memory, ErrorCode.APPLET_FAILED_TO_ASSIGN_CYLINDER);
                        send(event(EventType.CYLINDER_ASSIGN_SUCCESS));
                    });
                    break;
                case KEY_RING_TEST_REQUEST:
                    run(code -> event(EventType.KEY_RING_TEST_FAILURE).setKeyRingTestFailure(KeyRingTestFailure.newBuilder()
                            .setErrorCode(code.getCode()).setCurrentAppletDataAsJson(details("keyRingId"))),
                            ErrorCode.APPLET_FAILED_TO_TEST_KEY_RING_ON_KEY_CARD, () -> {
                        token(request.getKeyRingTest().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.keyRingAppletAid, ErrorCode.COMMUNICATOR_KEY_RING_LOOKUP_FAILED);
                        personalized(memory, ErrorCode.APPLET_FAILED_TO_TEST_UNPERSONALIZED_KEY_RING_ON_KEY_CARD);
                        send(event(EventType.KEY_RING_TEST_SUCCESS).setKeyRingTestSuccess(KeyRingTestSuccess.newBuilder()
                                .setCurrentCapFileVersionAsJson(details("keyRingId", "capVersion", memory[3], "syncCount", count(memory)))));
                    });
                    break;
                case CYLINDER_TEST_REQUEST:
                    run(code -> event(EventType.CYLINDER_TEST_FAILURE).setCylinderTestFailure(CylinderTestFailure.newBuilder()
                            .setErrorCode(code.getCode()).setCylinderDetailsAsJson(details("cylinderId"))),
                            ErrorCode.APPLET_FAILED_TO_TEST_CYLINDER, () -> {
                        token(request.getCylinderTest().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_LOOKUP_FAILED);
                        personalized(memory, ErrorCode.APPLET_SKIPPED_TEST_OF_UNPERSONALIZED_CYLINDER);
                        send(event(EventType.CYLINDER_TEST_SUCCESS).setCylinderTestSuccess(CylinderTestSuccess.newBuilder()
                                .setCylinderDetailsAsJson(details("cylinderId", "firmware", memory[3], "syncCount", count(memory),
                                        "diagnostic", request.getCylinderTest().getIsDiagnosticTest()))));
                    });
                    break;
                case CYLINDER_REPLACE_REQUEST:
                    run(code -> event(EventType.CYLINDER_REPLACE_FAILURE).setCylinderReplaceFailure(CylinderReplaceFailure.newBuilder().setErrorCode(code.getCode())),
                            ErrorCode.COMMUNICATOR_CYLINDER_REPLACEMENT_FAILED, () -> {
                        token(request.getCylinderReplace().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_LOOKUP_FAILED);
                        personalized(memory, ErrorCode.COMMUNICATOR_CYLINDER_REPLACEMENT_FAILED);
                        write(16, ByteBuffer.allocate(8).putLong(request.getCylinderReplace().getId()).array());
                        // A knob that was never synchronized is synchronized before the replacement ends.
                        final boolean syncRunning = count(memory) == 0;
                        send(event(EventType.CYLINDER_REPLACE_SUCCESS).setCylinderReplaceSuccess(CylinderReplaceSuccess.newBuilder()
                                .setId(ByteArrayHex.toLong(cardId)).setIsSyncRunning(syncRunning)));
                        if (syncRunning) {
                            synchronizeCylinder(memory);
                        }
                    });
                    break;
                case CYLINDER_READ_FIRMWARE_INFO_REQUEST:
                    run(code -> event(EventType.CYLINDER_READ_FIRMWARE_INFO_FAILURE).setCylinderReadFirmwareInfoFailure(
                            CylinderReadFirmwareInfoFailure.newBuilder().setErrorCode(code.getCode())),
                            ErrorCode.COMMUNICATOR_CYLINDER_FIRMWARE_INFO_READ_FAILED, () -> {
                        token(request.getCylinderReadFirmwareInfo().getAcoIdentificationToken(), ErrorCode.COMMUNICATOR_ACO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_LOOKUP_FAILED);
                        send(event(EventType.CYLINDER_READ_FIRMWARE_INFO_SUCCESS).setCylinderReadFirmwareInfoSuccess(CylinderReadFirmwareInfoSuccess.newBuilder()
                                .setCylinderDetailsAsJson(details("cylinderId", "firmware", memory[3], "newestFirmware", NEWEST_VERSION))));
                    });
                    break;
                case CYLINDER_RESET_REQUEST:
                    final boolean knob = request.getCylinderReset().getResetType() == CylinderResetRequest.ResetType.KNOB;
                    run(code -> knob ? event(EventType.KNOB_RESET_FAILURE).setKnobResetFailure(KnobResetFailure.newBuilder().setErrorCode(code.getCode()))
                            : event(EventType.MOTOR_PIC_RESET_FAILURE).setMotorPicResetFailure(MotorPicResetFailure.newBuilder().setErrorCode(code.getCode())),
                            ErrorCode.COMMUNICATOR_CYLINDER_RESET_FAILED, () -> {
                        if (!alternativePort) {
                            throw new JobFailure(ErrorCode.INVALID_REQUEST_ERROR, "resets are taken on the alternative port only");
                        }
                        token(request.getCylinderReset().getPersoIdentificationToken(), ErrorCode.COMMUNICATOR_PERSO_AUTHENTICATION_FAILED);
                        final byte[] memory = open(ApduTemplates.lockAppletAid, ErrorCode.COMMUNICATOR_CYLINDER_LOOKUP_FAILED);
                        final int counter = knob ? 5 : 6;
                        write(counter, new byte[] {(byte) (memory[counter] + 1)});
                        send(event(knob ? EventType.KNOB_RESET_SUCCESS : EventType.MOTOR_PIC_RESET_SUCCESS));
                    });
                    break;
                default:
                    System.out.println("Not a job: " + request.getResponseType());
            }
        }

        /** Runs a job; its rule failures and card errors are answered with its failure message. */
        private void run(final Function<ErrorCode, AppletResponse.Builder> failureMessage, final ErrorCode cardError, final Body body)
                throws IOException {
            try {
                body.run();
            } catch (JobFailure e) {
                System.out.println("Job failed with " + e.code + ": " + e.getMessage());
                send(failureMessage.apply(e.code == null ? cardError : e.code));
            }
        }

        private static void token(final String token, final ErrorCode code) throws JobFailure {
            if (!token.matches("[A-Za-z0-9_-]+")) {
                throw new JobFailure(code, "empty or malformed token '" + token + "'");
            }
        }

        private static void personalized(final byte[] memory, final ErrorCode code) throws JobFailure {
            if (memory[0] == 0) {
                throw new JobFailure(code, "medium not personalized");
            }
        }

        /** Selects the applet, reads the medium's id and returns its memory. */
        private byte[] open(final byte[] applet, final ErrorCode notFound) throws IOException, JobFailure {
            command(select(applet), notFound);
            final byte[] id = command(new byte[] {(byte) 0x80, 0x42, 0, 0, 0}, null);
            cardId = applet == ApduTemplates.lockAppletAid ? Arrays.copyOf(id, 4) : id;
            return command(new byte[] {(byte) 0x80, (byte) 0xB0, 0, 0, 0}, null);
        }

        private void personalize(final byte[] memory, final long id, final ErrorCode already) throws IOException, JobFailure {
            if (memory[0] != 0) {
                throw new JobFailure(already, "medium already personalized");
            }
            write(16, ByteBuffer.allocate(8).putLong(id).array());
            write(0, new byte[] {1});
        }

        private void assign(final byte[] memory, final ErrorCode already) throws IOException, JobFailure {
            if (memory[4] != 0) {
                throw new JobFailure(already, "medium already assigned");
            }
            write(4, new byte[] {1});
        }

        /** Counts one more synchronization on the medium; returns the new count. */
        private int countSynchronization(final byte[] memory) throws IOException, JobFailure {
            final int count = count(memory) + 1;
            write(1, new byte[] {(byte) (count >> 8), (byte) count});
            return count;
        }

        /** Notes the time of the synchronization on the medium. */
        private void writeTime() throws IOException, JobFailure {
            write(8, ByteBuffer.allocate(4).putInt((int) (System.currentTimeMillis() / 1000)).array());
        }

        /** The time, whitelist and blacklist steps, each reported, then the cylinder's success. */
        private void synchronizeCylinder(final byte[] memory) throws IOException, JobFailure {
            step(this::writeTime, ErrorCode.COMMUNICATOR_CYLINDER_TIME_SYNCHRONIZATION_FAILED);
            send(event(EventType.CYLINDER_TIME_SYNC_SUCCESS));
            step(() -> write(12, new byte[] {(byte) (memory[12] + 1)}), ErrorCode.COMMUNICATOR_CYLINDER_WHITELIST_SYNCHRONIZATION_FAILED);
            send(event(EventType.CYLINDER_WHITELIST_SYNC_SUCCESS));
            step(() -> write(13, new byte[] {(byte) (memory[13] + 1)}), ErrorCode.COMMUNICATOR_CYLINDER_BLACKLIST_SYNCHRONIZATION_FAILED);
            send(event(EventType.CYLINDER_BLACKLIST_SYNC_SUCCESS));
            final int count = countSynchronization(memory);
            send(event(EventType.CYLINDER_SYNC_SUCCESS).setCylinderSyncSuccess(CylinderSyncSuccess.newBuilder()
                    .setCylinderDetailsAsJson(details("cylinderId", "firmware", memory[3], "syncCount", count))));
        }

        private static void step(final Body body, final ErrorCode code) throws IOException, JobFailure {
            try {
                body.run();
            } catch (JobFailure e) {
                throw new JobFailure(e.code == null ? code : e.code, e.getMessage());
            }
        }

        private static int count(final byte[] memory) {
            return ((memory[1] & 0xFF) << 8) | (memory[2] & 0xFF);
        }

        private void write(final int offset, final byte[] data) throws IOException, JobFailure {
            final byte[] apdu = new byte[5 + data.length];
            apdu[0] = (byte) 0x80;
            apdu[1] = (byte) 0xD0;
            apdu[2] = (byte) offset;
            apdu[4] = (byte) data.length;
            System.arraycopy(data, 0, apdu, 5, data.length);
            command(apdu, null);
        }

        private static byte[] select(final byte[] aid) {
            final byte[] apdu = new byte[6 + aid.length];
            apdu[1] = (byte) 0xA4;
            apdu[2] = 0x04;
            apdu[4] = (byte) aid.length;
            System.arraycopy(aid, 0, apdu, 5, aid.length);
            return apdu;
        }

        /**
         * Sends one command to the card and returns its data. A status word other than 90 00 fails
         * the job with the given code (null: the job's own card error code); so does a card
         * exception.
         */
        private byte[] command(final byte[] apdu, final ErrorCode code) throws IOException, JobFailure {
            send(event(EventType.COMMAND_APDU).setStatus(Status.newBuilder().setApduBytes(ByteString.copyFrom(apdu))));
            final AppletRequest answer = AppletRequest.parseDelimitedFrom(in);
            if (answer == null) {
                throw new IOException("program closed the connection");
            }
            if (answer.getResponseType() == AppletRequest.ResponseType.CARD_EXCEPTION) {
                throw new JobFailure(null, "card exception: " + answer.getCardException().getMeszage());
            }
            final byte[] response = answer.getAppletInfo().getData().toByteArray();
            if (response.length < 2 || response[response.length - 2] != (byte) 0x90 || response[response.length - 1] != 0) {
                throw new JobFailure(code, "card answered " + ByteArrayHex.toHexString(response));
            }
            return Arrays.copyOf(response, response.length - 2);
        }

        private String details(final String idName, final Object... pairs) {
            final StringBuilder json = new StringBuilder("{\"").append(idName).append("\":\"0x").append(ByteArrayHex.toHexString(cardId)).append('"');
            for (int i = 0; i < pairs.length; i += 2) {
                json.append(",\"").append(pairs[i]).append("\":").append(pairs[i + 1]);
            }
            return json.append('}').toString();
        }

        private static AppletResponse.Builder event(final EventType type) {
            return AppletResponse.newBuilder().setCommandType(type);
        }

        private static Failure failure(final ErrorCode code) {
            return Failure.newBuilder().setErrorCode(code.getCode()).build();
        }

        private void send(final AppletResponse.Builder message) throws IOException {
            message.build().writeDelimitedTo(out);
            out.flush();
        }
    }
}
