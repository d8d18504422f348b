/*
 * encrypt and decrypt share the private cipher factory, so both derive the same 256-bit key from
 * the text. encrypt writes the IV and then the cipher text, and decrypt splits at byte 16 the same
 * way, so each depends on the other's layout.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a text key: the key is the SHA-256 of the text, the cipher AES/CBC/PKCS5Padding with a
 * random IV written before the cipher text, and the whole is Base64.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String encrypt(String key, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A new random IV on every call means the same plain text encrypts to different output
        // each time.
        new SecureRandom().nextBytes(iv);
        // PKCS5 padding rounds the body up to whole 16-byte blocks: 5 bytes of text give 16, and
        // exactly 16 give 32.
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        // NO_WRAP keeps the Base64 on one line with no line breaks.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encoded) throws GeneralSecurityException {
        byte[] data;
        try {
            // trim drops whitespace around the text. Malformed Base64 is rethrown as
            // GeneralSecurityException, so callers catch a single type.
            data = Base64.decode(encoded.trim(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not Base64", e);
        }
        // 32 bytes is the 16-byte IV plus the smallest padded body of one block, so anything
        // shorter cannot be valid.
        if (data.length < 32) {
            throw new GeneralSecurityException("Too short to be encrypted data");
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOf(data, 16));
        // Decrypts bytes 16 onward. A wrong key or damaged data usually fails the padding check
        // with BadPaddingException, which is a GeneralSecurityException.
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, which SecretKeySpec uses as an AES-256 key whatever the
        // text's length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
