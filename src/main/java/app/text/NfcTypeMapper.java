/*
 * Maps an integer reader type from 1 to 4 to a technology name, a byte count and a frame bit size;
 * any other value makes every method throw a NullPointerException through throw null.
 */
package app.text;

public abstract class NfcTypeMapper {
    public static String getTechName(int type) {
        if (type == 1) {
            return "CLASSIC";
        } else if (type == 2) {
            return "ISODEP";
        } else if (type == 3) {
            return "NFCA";
        } else if (type == 4) {
            return "NFCA_SAK30";
        } else {
            throw null;
        }
    }

    /**
     * Types 2, 3 and 4 all give 2; only type 1 gives 1.
     */
    public static int getByteCount(int type) {
        if (type == 1) {
            return 1;
        } else if (type == 2) {
            return 2;
        } else if (type == 3) {
            return 2;
        } else if (type == 4) {
            return 2;
        } else {
            throw null;
        }
    }

    /**
     * Type 4 gives 48 and type 2 gives 32, while types 1 and 3 both give 8.
     */
    public static int getFrameBits(int type) {
        if (type == 1) {
            return 8;
        } else if (type == 2) {
            return 32;
        } else if (type == 3) {
            return 8;
        } else if (type == 4) {
            return 48;
        } else {
            throw null;
        }
    }

    /**
     * Returns the same names as getTechName for each type, including the throw on unknown values.
     */
    public static String getTechLabel(int type) {
        if (type == 1) {
            return "CLASSIC";
        } else if (type == 2) {
            return "ISODEP";
        } else if (type == 3) {
            return "NFCA";
        } else if (type == 4) {
            return "NFCA_SAK30";
        } else {
            throw null;
        }
    }
}
