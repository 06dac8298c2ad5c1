// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cached file after its URL: a digest of the whole URL, then the URL's last path part
 * (so a ".php" address keeps ".php" in the name).
 */
public class ImageLoaderFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        String lastPart = imageUri.substring(imageUri.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (lastPart.length() > 100) {
            lastPart = lastPart.substring(0, 100);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + "_" + lastPart;
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(imageUri.hashCode()) + "_" + lastPart;
        }
    }
}
