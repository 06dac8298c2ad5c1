/*
 * Bit and date helpers for card data held in 16-byte blocks. Bit positions are 1-based and count
 * up from the least significant bit of the last array byte; prepareBlock writes a value into a
 * copy of a block through setBit, and extractBits reads a range back using the same numbering.
 * Dates use a packed 25-bit layout: year offset from 2000 in bits 0-4, month in 5-8, day in 9-13,
 * hour in 14-18 and minute in 19-24. encodeDate builds this layout, the decode and format methods
 * read it, and isAfterDate and isCardExpired compare such dates with the device clock.
 */
package app.card2;

import app.text.FormatAppender;
import app.text.IntFormatter;
import app.text.IntLogWriter;
import app.text.IntLogger;

import java.util.Calendar;

public abstract class WalletUtils {

    private static final int BITS_PER_BYTE = 8;
    /**
     * Top bit of a byte; setBit shifts it right to reach lower bits.
     */
    private static final int BITMASK_FULL = 0x80;

    /**
     * Copies the block, so the input array is left unchanged, then writes the low writeLength bits
     * of valueToWrite into the copy, with bit i of the value landing at position writePos + i. For
     * value 5, writePos 9 and length 3, the bits 1, 0 and 1 go to positions 9, 10 and 11, which
     * are bits 0 to 2 of the second-to-last byte. writeLength can be at most 32, because only four
     * value bytes exist.
     */
    public static byte[] prepareBlock(byte[] block, int valueToWrite, int writePos, int writeLength) {
        byte[] out = new byte[block.length];
        System.arraycopy(block, 0, out, 0, block.length);
        // Big-endian split, so index 3 holds the least significant byte.
        byte[] valueBytes = {
                (byte) ((valueToWrite & 0xff000000) >> 24),
                (byte) ((valueToWrite & 0x00ff0000) >> 16),
                (byte) ((valueToWrite & 0x0000ff00) >> 8),
                (byte) ((valueToWrite & 0x000000ff))
        };
        Logger.formatBytes(4, "datoB", valueBytes);
        Logger.log("Entra en prepararBloque");
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("dato: ").append(valueToWrite);
        logBuilder.append(", posIni: ").append(writePos);
        logBuilder.append(", longitud: ").append(writeLength);
        Logger.log(logBuilder.toString());
        int numBytes = writeLength / BITS_PER_BYTE;
        if ((writeLength % BITS_PER_BYTE) > 0) {
            numBytes++;
        }
        int index = 0;
        for (int byteIdx = 0; byteIdx < numBytes; byteIdx++) {
            // value bytes are taken from the least significant one upwards
            int currentByte = valueBytes[3 - byteIdx];
            for (int bitIdx = 0; bitIdx < BITS_PER_BYTE; bitIdx++) {
                // Stops partway through the last byte once writeLength bits are written, so that
                // byte's higher bits are not copied.
                if (index == writeLength) {
                    break;
                }
                int mask = 1 << bitIdx;
                if ((currentByte & mask) == mask) {
                    setBit(out, writePos++, 1);
                } else {
                    setBit(out, writePos++, 0);
                }
                index++;
            }
        }
        return out;
    }

    /**
     * Returns length bits starting at startPos, right-aligned in ceil(length/8) big-endian bytes,
     * with the unused high bits of the first byte cleared. It expects a 16-byte block, since the
     * copy counts back from index 15. The block itself is never changed, because the unaligned
     * path shifts a copy.
     */
    public static byte[] extractBits(byte[] block, int startPos, int length) {
        int bitOffset = startPos - 1;
        int bitShift = bitOffset % BITS_PER_BYTE;
        int byteOffset = bitOffset / BITS_PER_BYTE;
        byte[] bytesToExtract;
        // When startPos is not on a byte boundary, the copy is shifted left by 8 - bitShift bits
        // so the start bit lands on one. For startPos 12: bitOffset is 11, the shift is 5, and bit
        // 11 moves to bit 16, which is why byteOffset then rises from 1 to 2.
        if (bitShift != 0) {
            int shiftCount = BITS_PER_BYTE - bitShift;
            bytesToExtract = new byte[block.length];
            System.arraycopy(block, 0, bytesToExtract, 0, block.length);
            // the carry is kept across passes, so the top bit wraps into the last byte
            int carry = 0;
            for (int shift = 0; shift < shiftCount; shift++) {
                for (int i = bytesToExtract.length - 1; i >= 0; i--) {
                    int current = bytesToExtract[i];
                    bytesToExtract[i] = (byte) (bytesToExtract[i] << 1 | carry);
                    carry = (byte) ((current & 0x80) >> 7);
                }
            }
            byteOffset++;
        } else {
            bytesToExtract = block;
        }
        int extraBits = length % BITS_PER_BYTE;
        int numBytes = length / BITS_PER_BYTE;
        if (extraBits != 0) {
            numBytes++;
        }
        byte[] result = new byte[numBytes];
        // Takes the result bytes that end at index 15 - byteOffset, so the byte holding the start
        // bit comes last.
        int sourceStart = 15 - byteOffset - (result.length - 1);
        System.arraycopy(bytesToExtract, sourceStart, result, 0, result.length);
        int[] masks = {
                0xFF, 0x01, 0x03, 0x07, 0x0F,
                0x1F, 0x3F, 0x7F, 0xFF
        };
        // Lengths up to 8 index the mask table directly; longer lengths use their remainder, where
        // 0 maps to 0xFF. Length 12 keeps 0x0F of the top byte, and length 16 keeps all of it.
        int maskIndex = length > BITS_PER_BYTE ? extraBits : length;
        result[0] = (byte) (result[0] & masks[maskIndex]);
        return result;
    }

    /**
     * Reads the first two bytes as an unsigned big-endian value from 0 to 65535.
     */
    public static int readUint16(byte[] bytes) {
        return (bytes[0] & 0xFF) << BITS_PER_BYTE | (bytes[1] & 0xFF);
    }

    /**
     * Unpacks the five fields as year, month, day, hour and minute. The year stays an offset from
     * 2000, and each field is limited only by its bit width.
     */
    public static int[] decodeDate25B(int encoded) {
        int year = (encoded & 0x1F);
        int month = (encoded & 0x1E0) >> 5;
        int day = (encoded & 0x3E00) >> 9;
        int hour = (encoded & 0x7C000) >> 14;
        int minute = (encoded & 0x1F80000) >> 19;
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("obtenerFecha25B:: anioI: ").append(year);
        logBuilder.append(", mesI: ").append(month);
        logBuilder.append(", díaI: ").append(day);
        logBuilder.append(", horaI: ").append(hour);
        IntLogWriter.appendIntAndLog(logBuilder.append(", minI: "), minute);
        return new int[]{year, month, day, hour, minute};
    }

    /**
     * Writes year plus 2000, then two-digit month, day, hour and minute through FormatAppender. A
     * zero value returns the fixed text "0/0/0 0:0" instead of decoded zeros.
     */
    public static String formatDate25B(int encoded) {
        if (encoded != 0) {
            int[] fields = {
                    encoded & 0x1F,
                    (encoded & 0x1E0) >> 5,
                    (encoded & 0x3E00) >> 9,
                    (encoded & 0x7C000) >> 14,
                    (encoded & 0x1F80000) >> 19
            };
            StringBuilder builder = new StringBuilder();
            builder.append(fields[0] + 2000).append("/");
            builder = FormatAppender.appendFormatted("%02d", new Object[]{fields[1]}, builder, "/");
            builder = FormatAppender.appendFormatted("%02d", new Object[]{fields[2]}, builder, " ");
            builder = FormatAppender.appendFormatted("%02d", new Object[]{fields[3]}, builder, ":");
            return builder.append(String.format("%02d", fields[4])).toString();
        }
        return "0/0/0 0:0";
    }

    /**
     * Gives day/month/year with the year widened by 2000, putting the day first, unlike
     * formatDate25B. Hour and minute bits are ignored, and zero returns "0/0/0".
     */
    public static String formatShortDate(int encoded) {
        if (encoded != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(Logger.twoDigits((encoded & 0x3E00) >> 9)).append("/");
            builder.append(Logger.twoDigits((encoded & 0x1E0) >> 5)).append("/");
            builder.append(2000 + (encoded & 0x1F));
            return builder.toString();
        }
        return "0/0/0";
    }

    /**
     * Sets or clears one 1-based bit counted from the end of target: position 1 is bit 0 of the
     * last byte and position 8 is its bit 7, so bitPos % 8 == 0 needs no shift. Position 9 gives
     * byte index 1, offset 1 and shift 7, which is mask 0x01 in the second-to-last byte.
     */
    private static void setBit(byte[] target, int bitPos, int bitValue) {
        int byteIndex = (bitPos - 1) / BITS_PER_BYTE;
        int arrayIndex = target.length - 1 - byteIndex;
        int bitOffset = bitPos % BITS_PER_BYTE;
        int shiftCount = BITS_PER_BYTE - bitOffset;
        if (bitOffset == 0) {
            shiftCount = 0;
        }
        if (bitValue == 0) {
            // ~0x80 is negative, so the arithmetic right shift fills with ones and only the target
            // bit is cleared; with shift 3 the low byte of the mask is 0xEF.
            target[arrayIndex] = (byte) (target[arrayIndex] & ((~BITMASK_FULL) >> shiftCount));
        } else {
            target[arrayIndex] = (byte) (target[arrayIndex] | (BITMASK_FULL >> shiftCount));
        }
    }

    /**
     * Reads the same low 14 bits as decodeDate25B but returns only the year offset, month and day.
     */
    public static int[] decodeDateParts(int encoded) {
        int year = encoded & 0x1F;
        int month = (encoded & 0x1E0) >> 5;
        int day = (encoded & 0x3E00) >> 9;
        return new int[]{year, month, day};
    }

    /**
     * Computes Logger.computeCrc over bytes 0 to 14 and returns 1 when it equals byte 15,
     * otherwise 0; the block needs at least 16 bytes.
     */
    public static int checkCrc(byte[] block) {
        int dataLength = 15;
        byte[] dataWithoutCrc = new byte[dataLength];
        System.arraycopy(block, 0, dataWithoutCrc, 0, dataLength);
        Logger.log(Logger.formatBytes(block.length, "bloque", block));
        Logger.log(Logger.formatBytes(dataWithoutCrc.length, "datosCRC", dataWithoutCrc));
        byte crc = Logger.computeCrc(dataWithoutCrc);
        StringBuilder logBuilder = new StringBuilder("CRC: ");
        logBuilder = FormatAppender.appendFormatted("%02X", new Object[]{crc}, logBuilder, " <> bloque[15]: ");
        logBuilder.append(String.format("%02X", block[dataLength]));
        Logger.log(logBuilder.toString());
        return (crc == block[dataLength]) ? 1 : 0;
    }

    /**
     * Returns 1 when the current local time is strictly later than the target that
     * CardValidity.updateValidityDate derives from the three arguments. It returns 0 when the
     * current time is earlier or the same minute, since seconds are dropped in the encoding.
     */
    public static int isAfterDate(int targetDate, int validityMonth, int validityYear) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("obtenerFecha25I:: anio: ").append(year);
        logBuilder.append(", mes: ").append(month);
        logBuilder.append(", día: ").append(day);
        logBuilder.append(", hora: ").append(hour);
        IntLogWriter.appendIntAndLog(logBuilder.append(", minuto: "), minute);
        int currentDateTime = encodeDate(day, month, year, hour, minute);
        int targetDateTime = CardValidity.updateValidityDate(targetDate, validityMonth, validityYear);
        Logger.log("*** comprobarCaducidadMonedero *** TVFIV: " + targetDate);
        Logger.log("*** comprobarCaducidadMonedero *** TVFIV_N: " + targetDateTime + ", TVFIV: " + targetDate);
        Logger.log("*** comprobarCaducidadMonedero *** TVFIV_N: " + WalletUtils.formatDate25B(targetDateTime) + ", TVFIV: " + WalletUtils.formatDate25B(targetDate));
        int[] currentFields = WalletUtils.decodeDate25B(currentDateTime);
        int[] targetFields = WalletUtils.decodeDate25B(targetDateTime);
        logBuilder = new StringBuilder();
        logBuilder.append("compararFecha25I:: anio: ").append(currentFields[0]);
        logBuilder.append(", meses: ").append(currentFields[1]);
        logBuilder.append(", días: ").append(currentFields[2]);
        logBuilder.append(", hora: ").append(currentFields[3]);
        logBuilder.append(", minuto: ").append(currentFields[4]);
        Logger.log(logBuilder.toString());
        logBuilder = new StringBuilder();
        logBuilder.append("compararFecha25I:: anio2: ").append(targetFields[0]);
        logBuilder.append(", meses2: ").append(targetFields[1]);
        logBuilder.append(", días2: ").append(targetFields[2]);
        logBuilder.append(", hora2: ").append(targetFields[3]);
        IntLogWriter.appendIntAndLog(logBuilder.append(", minuto2: "), targetFields[4]);
        // The 25-bit layout keeps the year in the lowest bits, so its raw integers do not sort by
        // time. Repacking with the year at bit 20, month at 16, day at 11, hour at 6 and minute at
        // 0 makes integer order follow chronological order, and the fields do not overlap because
        // each still fits its width.
        int fecha1I = (currentFields[0] & 0xFF) << 20 | (currentFields[1] & 0xFF) << 16 | (currentFields[2] & 0xFF) << 11 | (currentFields[3] & 0xFF) << 6 | (currentFields[4] & 0xFF);
        int fecha2I = (targetFields[0] & 0xFF) << 20 | (targetFields[1] & 0xFF) << 16 | (targetFields[2] & 0xFF) << 11 | (targetFields[3] & 0xFF) << 6 | (targetFields[4] & 0xFF);
        Logger.log("compararFecha25I:: fecha1: " + currentDateTime + ", fecha2: " + targetDateTime);
        Logger.log("compararFecha25I:: fecha1I: " + fecha1I + ", fecha2I: " + fecha2I);
        return Integer.compare(fecha1I, fecha2I) != 1 ? 0 : 1;
    }

    // Packs year (offset from 2000), month, day, hour and minute into the 25-bit date format.
    public static int encodeDate(int day, int month, int year, int hour, int minute) {
        // Each field is masked to 8 bits, not to its slot width, so every value must already fit
        // its slot or it spills into the next field or above bit 24. That means year 2000 to 2031,
        // month up to 15, day and hour up to 31, and minute up to 63. Year 2001, month 2, day 3,
        // hour 4 and minute 5 pack to 1 | 64 | 1536 | 65536 | 2621440 = 2688577.
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("obtenerFecha25IN:: anio: ").append(year);
        logBuilder.append(", meses: ").append(month);
        logBuilder.append(", días: ").append(day);
        logBuilder.append(", hora: ").append(hour);
        IntLogWriter.appendIntAndLog(logBuilder.append(", minuto: "), minute);
        return ((day & 0xFF) << 9
                | (minute & 0xFF) << 19
                | (hour & 0xFF) << 14
                | (month & 0xFF) << 5
                | ((year - 2000) & 0xFF));
    }

    /**
     * Reads the first four bytes as a big-endian int; a first byte of 0x80 or more gives a
     * negative result.
     */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24
                | (bytes[1] & 0xFF) << 16
                | (bytes[2] & 0xFF) << 8
                | (bytes[3] & 0xFF);
    }

    /**
     * Decodes packed BCD: each byte yields two digits, high nibble first, so 0x25 becomes "25".
     * Any nibble above 9 throws IllegalArgumentException.
     */
    public static String bytesToDecimalString(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i];
            switch ((value >> 4) & 0x0F) {
                case 0:
                    result.append('0');
                    break;
                case 1:
                    result.append('1');
                    break;
                case 2:
                    result.append('2');
                    break;
                case 3:
                    result.append('3');
                    break;
                case 4:
                    result.append('4');
                    break;
                case 5:
                    result.append('5');
                    break;
                case 6:
                    result.append('6');
                    break;
                case 7:
                    result.append('7');
                    break;
                case 8:
                    result.append('8');
                    break;
                case 9:
                    result.append('9');
                    break;
                default:
                    throw new IllegalArgumentException("Bad Decimal: " + (value & 0x0F));
            }
            switch (value & 0x0F) {
                case 0:
                    result.append('0');
                    break;
                case 1:
                    result.append('1');
                    break;
                case 2:
                    result.append('2');
                    break;
                case 3:
                    result.append('3');
                    break;
                case 4:
                    result.append('4');
                    break;
                case 5:
                    result.append('5');
                    break;
                case 6:
                    result.append('6');
                    break;
                case 7:
                    result.append('7');
                    break;
                case 8:
                    result.append('8');
                    break;
                case 9:
                    result.append('9');
                    break;
                default:
                    throw new IllegalArgumentException(IntFormatter.appendInt("Bad Decimal: ", (value >> 4) & 0x0F));
            }
        }
        return result.toString();
    }

    /**
     * Swaps the two nibbles of each byte in place and returns the same array, so 0xA5 becomes
     * 0x5A. Masking after the right shift keeps sign-extension bits out.
     */
    public static byte[] swapNibbles(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            byte aux = (byte) (data[i] << 4 & 0xF0);
            byte aux2 = (byte) (data[i] >> 4 & 0x0F);
            data[i] = (byte) (aux | aux2);
        }
        return data;
    }

    // Returns 1 while the end of the given day has not passed yet, 0 otherwise.
    public static int isCardExpired(int cardDate) {
        // Only year, month and day are used. The time is forced to 23:59:59 of that day, and the
        // month is lowered by one because Calendar months start at 0.
        int[] fields = WalletUtils.decodeDateParts(cardDate);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, fields[0] + 2000);
        calendar.set(Calendar.MONTH, fields[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, fields[2]);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long expiry = calendar.getTime().getTime();
        long now = Calendar.getInstance().getTime().getTime();
        Logger.log("**** nMilis1: " + expiry + ", nMilis2: " + now + " ****");
        // Both instants come from default-zone calendars, so the cutoff is the end of that day in
        // local time.
        int result = expiry < now ? 0 : 1;
        IntLogger.logInt("comprobarCaducidad::ret: ", result);
        return result;
    }

}
