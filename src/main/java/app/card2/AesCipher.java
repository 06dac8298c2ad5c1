/*
 * Wraps one AES cipher in CBC mode without padding, built from a key and IV fixed at construction;
 * the constructor also logs the IV bytes. Each decrypt or encrypt call re-initializes the shared
 * Cipher with that same key and IV and then runs doFinal over the whole array, so no chaining
 * state carries over from one call to the next.
 */
package app.card2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private final Cipher cipher;
    private final IvParameterSpec ivSpec;
    private final SecretKeySpec keySpec;

    public AesCipher(byte[] iv, byte[] key)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        ivSpec = new IvParameterSpec(iv);
        Logger.log(Logger.formatBytes(iv.length, "iv", iv));
        keySpec = new SecretKeySpec(key, "AES");
        // With NOPADDING, input to both methods must be a whole number of 16-byte AES blocks, or
        // doFinal throws IllegalBlockSizeException.
        cipher = Cipher.getInstance("AES/CBC/NOPADDING");
    }

    public final byte[] decrypt(byte[] encrypted)
            throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(encrypted);
    }

    public final byte[] encrypt(byte[] decrypted)
            throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(decrypted);
    }

}
