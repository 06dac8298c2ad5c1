/*
 * Pairs an NFC tag with a byte array in one value.
 */
package com.taldeno.recarga;

import android.nfc.Tag;

final class TagData {
    Tag tag;
    byte[] data;

    public TagData(Tag tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }
}
