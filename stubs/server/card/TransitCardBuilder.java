/*
 * Stand-in for the issuer's card encoding: writes a transit card (MifareClassicCard) from chosen
 * values in the block layout the recharge module reads (app.card.CardReader, CardHandler).
 * Each data block is stored as the module's parsed block reversed byte for byte (the module turns
 * it round with AppLog.unscramble): field position P (1-based, as in WalletUtils.extractBits) is
 * bit (P-1)%8 of stored byte (P-1)/8. Stored byte 15 is the block's CRC over bytes 0-14: CRC-8,
 * polynomial 0x07, no reflection, no final XOR, initial value 0, or on a TUIN card (title 1 code
 * 1271/1274) the XOR of the four UID bytes for the blocks of sector 9 (CardHandler.checkCard).
 * Blocks 6 and 17 are written as copies of blocks 5 and 16. Dates: date() 14 bits, dateTime() 25.
 * Keys: key A of every sector is KEY_A (FF..FF), key B is KEY_B unless keys() says otherwise; the
 * access bits (78 77 88) let A or B read the data blocks and only B write them.
 */
package card;

import java.util.HashSet;
import java.util.Set;

public final class TransitCardBuilder {

    public static final byte[] KEY_A = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    public static final byte[] KEY_B = {0x5A, 0x31, (byte) 0xC4, 0x0E, 0x77, (byte) 0x92};
    private static final byte[] ACCESS = {0x78, 0x77, (byte) 0x88, 0x69};
    /** Validation history entries 1-4, then 5-8 on a card with TH8 set. */
    private static final int[] VALIDATION_BLOCKS = {18, 28, 29, 30, 22, 44, 45, 46};

    private final byte[][] blocks = new byte[64][16];
    private final byte[][] keysA = new byte[16][];
    private final byte[][] keysB = new byte[16][];
    private final Set<Integer> badCrc = new HashSet<>();
    private byte[] uid = {0x3C, 0x2B, 0x1A, 0x04};

    public TransitCardBuilder() {
        cardType(1, 1);
        expiry(date(2031, 12, 31));
    }

    public static int date(int year, int month, int day) {
        return (year - 2000) | month << 5 | day << 9;
    }

    public static int dateTime(int year, int month, int day, int hour, int minute) {
        return date(year, month, day) | hour << 14 | minute << 19;
    }

    public TransitCardBuilder uid(byte... uid) {
        this.uid = uid.clone();
        return this;
    }

    /** Ten digits, packed BCD in block 1, low nibble first. */
    public TransitCardBuilder cardNumber(String digits) {
        for (int i = 0; i < 10; i++) {
            field(1, 4 * i + 1, 4, digits.charAt(i) - '0');
        }
        return this;
    }

    public TransitCardBuilder cardType(int type, int subtype) {
        return field(4, 1, 4, type).field(4, 5, 4, subtype);
    }

    public TransitCardBuilder expiry(int date) {
        return field(4, 19, 14, date);
    }

    /**
     * Title 1: code in block 12, validity date and trip balance in block 5. A unit count of 255
     * makes it a title of trips, else of unitCount units of unitType (0 years, 1 hours, 2 days,
     * 3 months) from the validity date.
     */
    public TransitCardBuilder title1(int ticketCode, int unitType, int unitCount, int validity, int tripBalance) {
        field(12, 6, 12, ticketCode).field(12, 83, 2, unitType).field(12, 85, 8, unitCount);
        return field(5, 8, 25, validity).field(5, 33, 8, tripBalance).activeTitle(1);
    }

    /** Title 2, in block 16; the same meaning as title1. */
    public TransitCardBuilder title2(int ticketCode, int unitType, int unitCount, int validity, int tripBalance) {
        field(16, 6, 12, ticketCode).field(16, 51, 2, unitType).field(16, 53, 8, unitCount);
        return field(16, 77, 25, validity).field(16, 102, 8, tripBalance).activeTitle(2);
    }

    private TransitCardBuilder activeTitle(int bit) {
        return field(5, 1, 4, get(5, 1, 4) | bit);
    }

    /**
     * Validation history entry index (0-7); the last one given is the card's latest (its index
     * goes to block 5). Entries 4-7 set TH8.
     */
    public TransitCardBuilder validation(int index, int type, int ticketCode, int dateTime, int operator,
                                         int stationStop, int units) {
        int b = VALIDATION_BLOCKS[index];
        field(b, 1, 4, type).field(b, 11, 12, ticketCode).field(b, 23, 25, dateTime);
        field(b, 48, 5, operator).field(b, 53, 3, stationStop).field(b, 88, 12, units);
        if (index >= 4) {
            field(4, 119, 1, 1);
        }
        return field(5, 118, 3, index);
    }

    /** Load 0 (block 8) or 1 (block 13); amount in cents. */
    public TransitCardBuilder load(int index, int company, int location, int date, int operationType,
                                   int paymentMethod, int ticketCode, int amount) {
        int b = index == 0 ? 8 : 13;
        int p = index == 0 ? 0 : 4;
        field(b, 33 + p, 5, company).field(b, 40 + p, 24, location).field(b, 64 + p, 14, date);
        field(b, 78 + p, 5, operationType).field(b, 83 + p, 4, paymentMethod);
        return field(b, 87 + p, 12, ticketCode).field(b, 99 + p, 18, amount);
    }

    /** Wallet balance in cents and owner, block 24. */
    public TransitCardBuilder wallet(int balance, int owner) {
        return field(24, 1, 32, balance).field(24, 97, 8, owner);
    }

    /** TUIN sign (1 = negative) and balance in block 36; the card is TUIN when title 1 has code 1271/1274. */
    public TransitCardBuilder tuin(int sign, int balance) {
        return field(36, 1, 1, sign).field(36, 2, 20, balance);
    }

    public TransitCardBuilder keys(int sector, byte[] keyA, byte[] keyB) {
        keysA[sector] = keyA.clone();
        keysB[sector] = keyB.clone();
        return this;
    }

    /** Any other field: len bits of value from position pos of the block. */
    public TransitCardBuilder field(int block, int pos, int len, long value) {
        for (int k = 0; k < len; k++) {
            int p = pos - 1 + k;
            if ((value >> k & 1) == 1) {
                blocks[block][p / 8] |= (byte) (1 << p % 8);
            } else {
                blocks[block][p / 8] &= (byte) ~(1 << p % 8);
            }
        }
        return this;
    }

    private int get(int block, int pos, int len) {
        int value = 0;
        for (int k = 0; k < len; k++) {
            int p = pos - 1 + k;
            value |= (blocks[block][p / 8] >> p % 8 & 1) << k;
        }
        return value;
    }

    /** The block is built with a CRC that does not match its data. */
    public TransitCardBuilder badCrc(int block) {
        badCrc.add(block);
        return this;
    }

    public MifareClassicCard build() {
        MifareClassicCard card = new MifareClassicCard(uid);
        blocks[6] = blocks[5].clone();
        blocks[17] = blocks[16].clone();
        int title1 = get(12, 6, 12);
        boolean tuin = title1 == 1271 || title1 == 1274;
        for (int b = 1; b < 64; b++) {
            byte[] data = blocks[b].clone();
            if (b % 4 == 3) {
                System.arraycopy(keysA[b / 4] != null ? keysA[b / 4] : KEY_A, 0, data, 0, 6);
                System.arraycopy(ACCESS, 0, data, 6, 4);
                System.arraycopy(keysB[b / 4] != null ? keysB[b / 4] : KEY_B, 0, data, 10, 6);
            } else {
                byte seed = tuin && b / 4 == 9 ? (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]) : 0;
                data[15] = (byte) (crc(data, seed) ^ (badCrc.contains(b) ? 0x5A : 0));
            }
            card.store(b, data);
        }
        return card;
    }

    /** CRC-8 (polynomial 0x07) of bytes 0-14 from the given initial value. */
    public static byte crc(byte[] data, byte seed) {
        int crc = seed & 0xFF;
        for (int i = 0; i < 15; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
            }
        }
        return (byte) crc;
    }
}
