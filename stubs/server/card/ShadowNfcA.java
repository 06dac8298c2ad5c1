/*
 * Stand-in for the phone's NFC controller under NfcA: a Robolectric shadow that sends raw frames
 * (the MIFARE commands) to the simulated card (MifareClassicCard) the Tag carries. ATQA and SAK
 * come from the real NfcA, out of the Tag's extras. connect/close/isConnected come from
 * Robolectric's ShadowBasicTagTechnology.
 * Register with @Config(shadows = {ShadowMifareClassic.class, ShadowNfcA.class}).
 */
package card;

import android.nfc.tech.NfcA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

@Implements(NfcA.class)
public class ShadowNfcA extends ShadowBasicTagTechnology {

    @RealObject
    private NfcA realObject;
    private int timeout = 618;

    @Implementation
    @Override
    protected void connect() throws IOException {
        MifareClassicCard.of(realObject.getTag()).halt();
        super.connect();
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        return MifareClassicCard.of(realObject.getTag()).transceive(data);
    }

    @Implementation
    protected int getMaxTransceiveLength() {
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
}
