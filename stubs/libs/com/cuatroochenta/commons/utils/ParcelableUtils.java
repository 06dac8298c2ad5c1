// Stands in for the maker's commons library (not available): nullable values in a Parcel, each
// written after a marker that tells whether it is null.
package com.cuatroochenta.commons.utils;

import android.os.Parcel;

import java.util.Date;

public class ParcelableUtils {

    private static boolean writeNullMarker(Parcel parcel, Object value) {
        parcel.writeInt(value == null ? 0 : 1);
        return value != null;
    }

    private static boolean readNullMarker(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void encodeInteger(Parcel parcel, Integer value) {
        if (writeNullMarker(parcel, value)) parcel.writeInt(value);
    }

    public static Integer decodeInteger(Parcel parcel) {
        return readNullMarker(parcel) ? parcel.readInt() : null;
    }

    public static void encodeLong(Parcel parcel, Long value) {
        if (writeNullMarker(parcel, value)) parcel.writeLong(value);
    }

    public static Long decodeLong(Parcel parcel) {
        return readNullMarker(parcel) ? parcel.readLong() : null;
    }

    public static void encodeFloat(Parcel parcel, Float value) {
        if (writeNullMarker(parcel, value)) parcel.writeFloat(value);
    }

    public static Float decodeFloat(Parcel parcel) {
        return readNullMarker(parcel) ? parcel.readFloat() : null;
    }

    public static void encodeDouble(Parcel parcel, Double value) {
        if (writeNullMarker(parcel, value)) parcel.writeDouble(value);
    }

    public static Double decodeDouble(Parcel parcel) {
        return readNullMarker(parcel) ? parcel.readDouble() : null;
    }

    public static void encodeDate(Parcel parcel, Date value) {
        if (writeNullMarker(parcel, value)) parcel.writeLong(value.getTime());
    }

    public static Date decodeDate(Parcel parcel) {
        return readNullMarker(parcel) ? new Date(parcel.readLong()) : null;
    }

    public static void encodeBoolean(Parcel parcel, Boolean value) {
        if (writeNullMarker(parcel, value)) parcel.writeInt(value ? 1 : 0);
    }

    public static Boolean decodeBoolean(Parcel parcel) {
        return readNullMarker(parcel) ? parcel.readInt() != 0 : null;
    }
}
