/*
 * Checks the byte-level rules of the card protocol with plain values and no card. It covers how
 * command APDUs are serialized in short and extended length form, how a status word is taken from
 * a response, and how a six byte lock answer is split. It also checks how historical bytes map to
 * a lock type and how error codes are looked up by number. Each test is independent and needs no
 * setup.
 */
package com.dorterix.smk.apdu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.dorterix.smk.DeviceType;
import com.dorterix.smk.HistoricalBytes;
import com.dorterix.smk.LockDevice;
import com.dorterix.smk.domain.communicator.core.ErrorCode;

class ApduRulesTest {

    @Test
    void commandsAreEncodedInShortAndExtendedForm() {
        // Short form: CLA 00, INS A4, P1 04, P2 00, then one Lc byte 03, the three data bytes and
        // one Le byte 00.
        assertArrayEquals(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x03, 1, 2, 3, 0x00},
                SmkCommandApdu.create(new byte[] {1, 2, 3}, 0).serialize());
        // A command with no data is the four header bytes followed by a single 00 byte.
        assertArrayEquals(new byte[] {(byte) 0x80, 0x42, 0x00, 0x00, 0x00}, SmkCommandApdu.getInstance().serialize());
        assertArrayEquals(new byte[] {0x00, (byte) 0xCA, 0x01, 0x00, 0x02, 9, 8, 0x00}, GetChallengeApdu.create(new byte[] {9, 8}).serialize());

        // 300 data bytes do not fit one length byte, so extended form is used.
        final byte[] extended = SmkCommandApdu.create(new byte[300], 0).serialize();
        // Extended Lc is a 00 marker and two bytes, 0x012C = 300.
        assertArrayEquals(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x00, 0x01, 0x2C}, Arrays.copyOf(extended, 7));
        // 7 header and length bytes, 300 data bytes, and 2 bytes of Le.
        assertEquals(7 + 300 + 2, extended.length);
    }

    @Test
    void statusWordIsTheLastTwoBytes() {
        // Only the last two bytes count: 90 00 after a data byte is success.
        assertTrue(StatusWord.fromBytes(new byte[] {0x11, (byte) 0x90, 0x00}).isSuccess());
        final StatusWord notFound = StatusWord.fromBytes(new byte[] {0x6A, (byte) 0x82});
        assertFalse(notFound.isSuccess());
        assertTrue(notFound.toString().startsWith("StatusWord: FILE_NOT_FOUND"));
        // A pair with no named status still makes a status word, shown as <UNDEFINED>.
        final StatusWord unknown = StatusWord.of((byte) 0x12, (byte) 0x34);
        assertFalse(unknown.isSuccess());
        assertTrue(unknown.toString().contains("<UNDEFINED>"));
        // One byte is too short for a status word and is rejected.
        assertThrows(IllegalArgumentException.class, () -> StatusWord.fromBytes(new byte[] {(byte) 0x90}));
    }

    @Test
    void lockIdAnswerIsSixBytes() {
        // Four data bytes, then two bytes carrying the key index, 5 here, and the last flag.
        final SmkCommandApdu.ParsedResponse answer = SmkCommandApdu.ParsedResponse.parse(new byte[] {1, 2, 3, 4, (byte) 0xA0, (byte) 0x80});
        assertArrayEquals(new byte[] {1, 2, 3, 4}, answer.getData());
        assertEquals(5, answer.getKeyIndex());
        assertTrue(answer.isLast());
        // Any length other than six, such as five, is rejected.
        assertThrows(IllegalArgumentException.class, () -> SmkCommandApdu.ParsedResponse.parse(new byte[5]));
    }

    @Test
    void historicalBytesNameTheLockByPrefix() {
        // The device type and link type come from the matched entry.
        final HistoricalBytes cylinder = HistoricalBytes.findByPrefix("EZ20301".getBytes(StandardCharsets.US_ASCII));
        assertEquals(DeviceType.CYLINDER, cylinder.getDeviceType());
        assertEquals(LockDevice.NFC, cylinder.getLinkType());
        assertEquals(HistoricalBytes.BTLE_WALLREADER, HistoricalBytes.findByPrefix("EWL09".getBytes(StandardCharsets.US_ASCII)));
        assertNull(HistoricalBytes.findByPrefix("SMKKC01".getBytes(StandardCharsets.US_ASCII)));
        // An unknown prefix and a string shorter than a full prefix both yield null.
        assertNull(HistoricalBytes.findByPrefix("EZ2".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    void errorCodesAreLookedUpByNumber() {
        assertEquals(ErrorCode.APPLET_CONNECTION_IS_ALREADY_ESTABLISHED, ErrorCode.fromCode(327));
        // An unknown number throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> ErrorCode.fromCode(127));
    }
}
