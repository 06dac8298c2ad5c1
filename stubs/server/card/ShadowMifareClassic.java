/*
 * Stand-in for the phone's NFC controller under MifareClassic: a Robolectric shadow that sends the
 * MIFARE Classic operations to the simulated card (MifareClassicCard) the Tag carries. Sizes,
 * sectors and blocks come from the real MifareClassic (SAK 0x08: 1K). connect/close/isConnected
 * come from Robolectric's ShadowBasicTagTechnology.
 * Register with @Config(shadows = {ShadowMifareClassic.class, ShadowNfcA.class}).
 */
package card;

import android.nfc.tech.MifareClassic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/**
 * Forwards each MifareClassic call to the simulated card in the Tag, with the real class's sector,
 * block, length and connection checks.
 */
@Implements(MifareClassic.class)
public class ShadowMifareClassic extends ShadowBasicTagTechnology {

    @RealObject
    private MifareClassic realObject;
    private int timeout = 618;

    @Implementation
    @Override
    protected void connect() throws IOException {
        // Halts the simulated card on connect, which the real method does not do.
        card().halt();
        super.connect();
    }

    @Implementation
    protected boolean authenticateSectorWithKeyA(int sectorIndex, byte[] key) throws IOException {
        return authenticate(sectorIndex, key, true);
    }

    @Implementation
    protected boolean authenticateSectorWithKeyB(int sectorIndex, byte[] key) throws IOException {
        return authenticate(sectorIndex, key, false);
    }

    private boolean authenticate(int sector, byte[] key, boolean keyA) throws IOException {
        if (sector < 0 || sector >= 40) {
            throw new IndexOutOfBoundsException("sector out of bounds: " + sector);
        }
        checkConnected();
        return card().authenticate(sector, key, keyA);
    }

    @Implementation
    protected byte[] readBlock(int blockIndex) throws IOException {
        checkBlock(blockIndex);
        return card().read(blockIndex);
    }

    @Implementation
    protected void writeBlock(int blockIndex, byte[] data) throws IOException {
        checkBlock(blockIndex);
        if (data.length != 16) {
            throw new IllegalArgumentException("must write 16-bytes");
        }
        card().write(blockIndex, data);
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        checkConnected();
        return card().transceive(data);
    }

    @Implementation
    protected int getMaxTransceiveLength() {
        // Fixed here; the real method asks the NFC service.
        return 253;
    }

    @Implementation
    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Implementation
    protected int getTimeout() {
        return timeout;
    }

    private void checkBlock(int blockIndex) {
        if (blockIndex < 0 || blockIndex >= 256) {
            throw new IndexOutOfBoundsException("block out of bounds: " + blockIndex);
        }
        checkConnected();
    }

    private void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
    }

    private MifareClassicCard card() throws IOException {
        return MifareClassicCard.of(realObject.getTag());
    }
}
