/*
 * Stand-in for a MIFARE Classic 1K card held to the phone: 16 sectors of 4 blocks of 16 bytes
 * (1024 bytes). Block 0 holds the UID, its BCC, SAK and ATQA; the last block of each sector is its
 * trailer: key A, the access bits and key B. The card answers the MIFARE commands as the chip
 * does: authenticate a sector with key A (0x60) or key B (0x61), read (0x30) and write (0xA0) a
 * block, each allowed by the sector's access bits to the key that authenticated; anything else is
 * refused (the reader sees an IOException). Reading a trailer gives key A as zeros, and key B as
 * zeros unless the access bits let it be read.
 * tag() gives the android.nfc.Tag that carries it (NfcA and MifareClassic), through which
 * ShadowMifareClassic and ShadowNfcA let the app's reader talk to it; tests register them with
 * {@code @Config(shadows = {ShadowMifareClassic.class, ShadowNfcA.class})}.
 * Contents from chosen values: see TransitCardBuilder.
 */
package card;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class MifareClassicCard {

    public static final int SAK = 0x08;
    public static final byte[] ATQA = {0x04, 0x00};

    /** Cards in the field, by hex UID: a Tag finds its card again after an Intent copied it. */
    private static final Map<String, MifareClassicCard> inField = new HashMap<>();

    // Access conditions of data blocks, index C1C2C3: keys allowed, 1 = A, 2 = B.
    private static final int[] READ = {3, 3, 3, 2, 3, 2, 3, 0};
    private static final int[] WRITE = {3, 0, 0, 2, 2, 0, 2, 0};

    private final byte[] uid;
    private final byte[] memory = new byte[1024];
    private int authSector = -1;
    private boolean authKeyA;

    MifareClassicCard(byte[] uid) {
        this.uid = uid.clone();
        System.arraycopy(uid, 0, memory, 0, 4);
        memory[4] = (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
        memory[5] = (byte) SAK;
        memory[6] = ATQA[0];
        memory[7] = ATQA[1];
    }

    public byte[] getUid() {
        return uid.clone();
    }

    /** The 1024 bytes as stored, trailers with their keys. */
    public byte[] dump() {
        return memory.clone();
    }

    void store(int block, byte[] data) {
        System.arraycopy(data, 0, memory, block * 16, 16);
    }

    /** Puts the card in the field and gives the Tag the phone sees for it. */
    public Tag tag() {
        inField.put(hex(uid), this);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) SAK);
        nfcA.putByteArray("atqa", ATQA);
        return Tag.createMockTag(uid.clone(), new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC},
                new Bundle[]{nfcA, new Bundle()}, 0L);
    }

    /** The intent the platform delivers for the card to an activity in foreground dispatch. */
    public Intent intent() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag())
                .putExtra(NfcAdapter.EXTRA_ID, getUid());
    }

    /** Takes the card out of the field: its tags are lost. */
    public void remove() {
        inField.remove(hex(uid));
    }

    static MifareClassicCard of(Tag tag) throws TagLostException {
        MifareClassicCard card = inField.get(hex(tag.getId()));
        if (card == null) {
            throw new TagLostException("Tag was lost.");
        }
        return card;
    }

    /** A new selection of the card: no sector is authenticated. */
    void halt() {
        authSector = -1;
    }

    boolean authenticate(int sector, byte[] key, boolean keyA) {
        halt();
        if (sector < 0 || sector >= 16) {
            return false;
        }
        int trailer = (sector * 4 + 3) * 16;
        byte[] stored = Arrays.copyOfRange(memory, keyA ? trailer : trailer + 10, keyA ? trailer + 6 : trailer + 16);
        if (!Arrays.equals(stored, key)) {
            return false;
        }
        authSector = sector;
        authKeyA = keyA;
        return true;
    }

    byte[] read(int block) throws IOException {
        checkAccess(block);
        byte[] data = Arrays.copyOfRange(memory, block * 16, block * 16 + 16);
        if (block % 4 == 3) {
            Arrays.fill(data, 0, 6, (byte) 0);
            int c = conditions(block / 4, 3);
            if (c != 0 && c != 1 && c != 2) {
                Arrays.fill(data, 10, 16, (byte) 0);
            }
        } else if ((READ[conditions(block / 4, block % 4)] & key()) == 0) {
            throw new IOException("Transceive failed");
        }
        return data;
    }

    void write(int block, byte[] data) throws IOException {
        checkAccess(block);
        // Block 0 is written at manufacture; trailers stay as built (nothing in the app writes keys).
        if (block == 0 || block % 4 == 3 || (WRITE[conditions(block / 4, block % 4)] & key()) == 0) {
            throw new IOException("Transceive failed");
        }
        store(block, data);
    }

    /** The MIFARE command set, for MifareClassic.transceive and NfcA.transceive. */
    byte[] transceive(byte[] cmd) throws IOException {
        int op = cmd.length > 1 ? cmd[0] & 0xFF : -1;
        if ((op == 0x60 || op == 0x61) && cmd.length == 12) {
            if (!authenticate((cmd[1] & 0xFF) / 4, Arrays.copyOfRange(cmd, 6, 12), op == 0x60)) {
                throw new IOException("Transceive failed");
            }
            return new byte[0];
        } else if (op == 0x30 && cmd.length == 2) {
            return read(cmd[1] & 0xFF);
        } else if (op == 0xA0 && cmd.length == 18) {
            write(cmd[1] & 0xFF, Arrays.copyOfRange(cmd, 2, 18));
            return new byte[0];
        }
        halt();
        throw new IOException("Transceive failed");
    }

    private void checkAccess(int block) throws IOException {
        if (block < 0 || block >= 64 || block / 4 != authSector) {
            halt();
            throw new IOException("Transceive failed");
        }
        // Key B cannot open a sector whose trailer lets key B be read.
        int c = conditions(authSector, 3);
        if (!authKeyA && (c == 0 || c == 1 || c == 2)) {
            throw new IOException("Transceive failed");
        }
    }

    private int key() {
        return authKeyA ? 1 : 2;
    }

    /** C1C2C3 of a block of the sector, from trailer bytes 7 (C1 high nibble) and 8 (C3 C2). */
    private int conditions(int sector, int blockInSector) {
        int trailer = (sector * 4 + 3) * 16;
        int c1 = (memory[trailer + 7] >> (4 + blockInSector)) & 1;
        int c2 = (memory[trailer + 8] >> blockInSector) & 1;
        int c3 = (memory[trailer + 8] >> (4 + blockInSector)) & 1;
        return c1 << 2 | c2 << 1 | c3;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
