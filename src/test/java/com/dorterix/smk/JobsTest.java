package com.dorterix.smk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.smartcardio.TerminalFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dorterix.smk.applet.JavaScriptClientCaller;
import com.dorterix.smk.applet.ProxyCommunicator;
import com.dorterix.smk.applet.ProxyService;
import com.dorterix.smk.applet.reader.CardReader;
import com.dorterix.smk.applet.reader.CardReaderMonitor;

/**
 * The web UI jobs through ProxyCommunicator, as the web UI connection starts it, with the stand-in
 * reader and backend. Each test puts its own card on the reader.
 */
class JobsTest {

    private static final String READER = "Job Reader";
    /**
     * Records every call the program makes toward the web UI; await returns the parameters of the
     * named call, and clear drops what has been recorded. It is static because the communicator
     * started in start keeps reporting to it for every test.
     */
    private static final StandIns.Calls calls = new StandIns.Calls();
    private static ProxyCommunicator communicator;
    private static ProxyService proxy;

    @BeforeAll
    static void start() throws Exception {
        StandIns.start();
        // Reader names alternate with the card on each reader, an empty string meaning no card;
        // the Microsoft UICC reader is included so the list test can check that it is left out.
        StandIns.readers(READER, "", "Microsoft UICC Reader", "keycard 0A00000000");
        communicator = new ProxyCommunicator();
        communicator.start(calls);
        proxy = communicator.getProxyService();
        // As the web UI does, no reader is selected before the first list: the monitor deselects
        // before sending it, which would stop a monitor selected earlier.
        calls.await("cardReaderListChanged");
    }

    @AfterAll
    static void stop() {
        communicator.stop();
    }

    /**
     * Puts the card on the reader and returns what the program reported for it. The reader is
     * deselected first, so that only the monitor started afterwards reports the new card.
     */
    private static Object[] put(final String card, final String reported) throws Exception {
        // Deselecting first stops the monitor of the previous selection, so its report of the card
        // swap cannot be taken for the awaited one; clear then drops anything already recorded.
        proxy.deselectActiveCardReader();
        calls.clear();
        StandIns.readers(READER, card);
        proxy.selectActiveCardReader(READER);
        return calls.await(reported);
    }

    @Test
    void readerListLeavesOutExcludedReadersAndFollowsChanges() throws Exception {
        // Lists sent for earlier reader sets may still arrive, so the loop waits for one with two
        // entries; of the three readers set here, the UICC one is expected to be absent.
        StandIns.readers(READER, "", "Second Reader", "", "Microsoft UICC Reader", "");
        Object[] list;
        do {
            list = calls.await("cardReaderListChanged");
        } while (list.length != 2);
        assertEquals(Arrays.asList(READER, "Second Reader"),
                Arrays.stream(list).map(reader -> ((CardReader) reader).getReaderName()).toList());
    }

    @Test
    void readerListMonitorEndsWhenInterrupted() throws Exception {
        // Built directly on the platform terminal factory with a recorder of its own, so it leaves
        // the shared recorder untouched.
        final CardReaderMonitor monitor = new CardReaderMonitor(TerminalFactory.getDefault().terminals(),
                new JavaScriptClientCaller(new StandIns.Calls()), proxy);
        final Thread thread = new Thread(monitor);
        thread.start();
        // Interrupting right after start checks that the monitor's loop ends on interruption; join
        // waits up to 5000 ms for that.
        thread.interrupt();
        thread.join(5000);
        final boolean ended = !thread.isAlive();
        // Stopped before the assertion so that a monitor still running after a failed check does
        // not outlive the test.
        monitor.setRunning(false);
        assertTrue(ended);
    }

    @Test
    void deselectedReaderReportsNoMedium() throws Exception {
        put("keycard 0A00000004", "keyRingAvailable");
        proxy.deselectActiveCardReader();
        // The card is swapped while no reader is selected. The 1500 ms sleep gives any report of
        // it time to arrive and clear drops it, so the cylinder report awaited after reselecting
        // comes from the new selection.
        StandIns.readers(READER, "cylinder 00000004");
        Thread.sleep(1500);
        calls.clear();
        proxy.selectActiveCardReader(READER);
        assertArrayEquals(new Object[] {"0x00000004", true, "NFC", "01"}, calls.await("cylinderAvailable"));
    }

    @Test
    void eachMediumKindIsReportedAndItsRemoval() throws Exception {
        // Each medium kind has its own report, and the id is the card's hex digits with "0x" in
        // front; for example, "keycard 0A00000005" gives "0x0A00000005".
        assertArrayEquals(new Object[] {"0x0A00000005"}, put("keycard 0A00000005", "keyRingAvailable"));
        assertEquals("0x00000005", put("cylinder 00000005", "cylinderAvailable")[0]);
        assertEquals("0x00000006", put("wallreader 00000006", "wallReaderAvailable")[0]);
        final Object[] ucid = put("ucid 0000000007", "encryptedUcidAvailable");
        assertEquals("CARD", ucid[0]);
        assertEquals("0001", ucid[2]);
        assertEquals("0000000007", ucid[3]);
        // A blank card is reported as a key ring with a null id.
        assertNull(put("blank", "keyRingAvailable")[0]);
        calls.clear();
        // Emptying the reader must end with a cardUnavailable report.
        StandIns.readers(READER, "");
        calls.await("cardUnavailable");
    }

    @Test
    void synchronizeKeyRing() throws Exception {
        put("keycard 0A00000006", "keyRingAvailable");
        proxy.synchronizeKeyRing("TOKEN");
        // After one synchronization the reported count is 1, whereas the key ring test below, with
        // no synchronization, reports 0.
        assertEquals("{\"keyRingId\":\"0x0A00000006\",\"capVersion\":1,\"syncCount\":1}", calls.await("synchronizationFinished")[0]);
    }

    @Test
    void synchronizeCylinderReportsEachStep() throws Exception {
        put("cylinder 00000008", "cylinderAvailable");
        proxy.synchronizeCylinder("TOKEN");
        // The three partial reports come before the final one, and each is awaited in turn.
        calls.await("cylinderTimeSynchronized");
        calls.await("cylinderWhitelistSynchronized");
        calls.await("cylinderBlacklistSynchronized");
        assertEquals("{\"cylinderId\":\"0x00000008\",\"firmware\":1,\"syncCount\":1}", calls.await("cylinderSynchronized")[0]);
    }

    @Test
    void testCylinderPlainAndDiagnostic() throws Exception {
        put("cylinder 00000009", "cylinderAvailable");
        proxy.testCylinder("TOKEN");
        assertTrue(((String) calls.await("testFinished")[0]).endsWith("\"diagnostic\":false}"));
        proxy.testCylinder("TOKEN", true);
        assertTrue(((String) calls.await("testFinished")[0]).endsWith("\"diagnostic\":true}"));
        // A null token gives 215, and a cylinder marked new gives 324.
        proxy.testCylinder(null);
        assertEquals(215, calls.await("testFailed")[0]);
        put("cylinder 0000000A new", "cylinderAvailable");
        proxy.testCylinder("TOKEN");
        assertEquals(324, calls.await("testFailed")[0]);
    }

    @Test
    void testKeyRingOnKeyCard() throws Exception {
        put("keycard 0A0000000B", "keyRingAvailable");
        proxy.testKeyRingOnKeyCard("TOKEN");
        assertEquals("{\"keyRingId\":\"0x0A0000000B\",\"capVersion\":1,\"syncCount\":0}", calls.await("testFinished")[0]);
        proxy.testKeyRingOnKeyCard(null);
        assertEquals(215, calls.await("testFailed")[0]);
    }

    @Test
    void personalizeCylinderOnceOnly() throws Exception {
        put("cylinder 0000000C new", "cylinderAvailable");
        proxy.personalizeCylinder(12L, "PERSO");
        assertArrayEquals(new Object[] {false, "{\"cylinderId\":\"0x0000000C\",\"ucid\":12}"}, calls.await("personalizationFinished"));
        // The first personalization reported false with ucid 12; a second personalization of the
        // same cylinder fails with 102.
        proxy.personalizeCylinder(12L, "PERSO");
        assertEquals(102, calls.await("personalizationFailed")[0]);
    }

    @Test
    void personalizeKeyRingOnKeyCardOnceOnly() throws Exception {
        put("keycard 0A0000000D new", "keyRingAvailable");
        proxy.personalizeKeyRingOnKeyCard(13L, "PERSO");
        // Key ring personalization reports no parameters; repeating it comes back as error 204
        // through the general error report, not through personalizationFailed.
        assertEquals(0, calls.await("personalizationFinished").length);
        proxy.personalizeKeyRingOnKeyCard(13L, "PERSO");
        assertArrayEquals(new Object[] {204}, calls.await("error"));
    }

    @Test
    void personalizeUcid() throws Exception {
        put("ucid 000000000E", "encryptedUcidAvailable");
        proxy.personalizeUcid(true, "PERSO");
        assertArrayEquals(new Object[] {"0x000000000E"}, calls.await("ucidInstallationFinished"));
    }

    @Test
    void bootMediumTellsWhetherAResetIsNecessary() throws Exception {
        put("ucid 000000000F", "encryptedUcidAvailable");
        proxy.bootMedium("PERSO");
        // The same medium is booted twice: the first boot reports false for the reset and the
        // second reports true.
        assertArrayEquals(new Object[] {false}, calls.await("bootMediumFinished"));
        proxy.bootMedium("PERSO");
        assertArrayEquals(new Object[] {true}, calls.await("bootMediumFinished"));
    }

    @Test
    void assignCylinderWithDoorName() throws Exception {
        put("cylinder 00000010", "cylinderAvailable");
        proxy.assignCylinder("TOKEN", "Front door", "Floor 1");
        assertEquals(0, calls.await("assignmentFinished").length);
        // Without door and floor names the assignment fails with 404.
        proxy.assignCylinder("TOKEN", null, null);
        assertArrayEquals(new Object[] {404}, calls.await("error"));
    }

    @Test
    void assignKeyRingOnceOnly() throws Exception {
        put("keycard 0A00000011", "keyRingAvailable");
        proxy.assignKeyRing("TOKEN");
        calls.await("assignmentFinished");
        proxy.assignKeyRing("TOKEN");
        // A second assignment of the same key ring gives 213.
        assertArrayEquals(new Object[] {213}, calls.await("error"));
    }

    @Test
    void updateCylinderFirmwareWithAndWithoutEnforcedCapUpdate() throws Exception {
        put("cylinder 00000012", "cylinderAvailable");
        proxy.updateCylinderFirmware("TOKEN");
        assertArrayEquals(new Object[] {true, "{\"cylinderId\":\"0x00000012\",\"firmware\":2,\"capUpdateEnforced\":false}"},
                calls.await("cylinderFirmwareUpdateFinished"));
        proxy.updateCylinderFirmware("TOKEN");
        // Once the cylinder reports firmware 2, a second plain update reports false; passing true
        // for the enforced cap update reports true again, with capUpdateEnforced true.
        assertFalse((Boolean) calls.await("cylinderFirmwareUpdateFinished")[0]);
        proxy.updateCylinderFirmware("TOKEN", true);
        assertArrayEquals(new Object[] {true, "{\"cylinderId\":\"0x00000012\",\"firmware\":2,\"capUpdateEnforced\":true}"},
                calls.await("cylinderFirmwareUpdateFinished"));
    }

    @Test
    void updateKeyRingApplet() throws Exception {
        put("keycard 0A00000013", "keyRingAvailable");
        proxy.updateKeyRingApplet("TOKEN");
        assertEquals("{\"keyRingId\":\"0x0A00000013\",\"previousCapVersion\":1,\"capVersion\":2}", calls.await("keyRingAppletUpdateFinished")[0]);
        proxy.updateKeyRingApplet(null);
        assertArrayEquals(new Object[] {215}, calls.await("error"));
    }

    @Test
    void replaceCylinderKnobFinishesAfterTheRunningSync() throws Exception {
        put("cylinder 00000014", "cylinderAvailable");
        proxy.replaceCylinderKnob("TOKEN", 7L);
        // The id arrives as a long: "00000014" read as hex gives 0x14, which is 20, and both calls
        // report the same id.
        assertArrayEquals(new Object[] {0x14L}, calls.await("cylinderKnobReplacementFinished"));
        proxy.replaceCylinderKnob("TOKEN", 7L);
        assertArrayEquals(new Object[] {0x14L}, calls.await("cylinderKnobReplacementFinished"));
    }

    @Test
    void readCylinderFirmwareInfo() throws Exception {
        put("cylinder 00000015", "cylinderAvailable");
        proxy.readCylinderFirmwareInfo("TOKEN");
        assertEquals("{\"cylinderId\":\"0x00000015\",\"firmware\":1,\"newestFirmware\":2}", calls.await("cylinderReadFirmwareInfoFinished")[0]);
    }

    @Test
    void resetKnobAndMotorPicOverTheAlternativePort() throws Exception {
        put("cylinder 00000016", "cylinderAvailable");
        proxy.resetKnob("PERSO");
        calls.await("knobResetFinished");
        proxy.resetMotorPic("PERSO");
        calls.await("motorPicResetFinished");
    }

    @Test
    void backendAndCardFailuresReachTheWebUi() throws Exception {
        put("keycard 0A00000017", "keyRingAvailable");
        // An empty token gives 215.
        proxy.synchronizeKeyRing("");
        assertArrayEquals(new Object[] {215}, calls.await("error"));
        put("cylinder 00000017", "cylinderAvailable");
        // Synchronizing a key ring while a cylinder is on the reader gives 200.
        proxy.synchronizeKeyRing("TOKEN");
        assertArrayEquals(new Object[] {200}, calls.await("error"));
    }
}
