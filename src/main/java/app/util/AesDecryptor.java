/*
 * Decrypts Base64 text that was encrypted with AES in CBC mode with PKCS5 padding, using a 128-bit
 * key taken from a string. decrypt decodes the Base64, builds the key bytes and passes them to
 * decryptBytes, which does the cipher work, and then reads the plaintext back as UTF-8.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    private byte[] toKeyBytes(String key) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[16]; // 128 bits
        byte[] keyParam = key.getBytes("UTF-8");
        // Shorter UTF-8 input is padded with zero bytes and longer input is cut off. For example,
        // a 5-byte string gets 11 trailing zeros, and a 20-byte string keeps only its first 16
        // bytes.
        System.arraycopy(keyParam, 0, keyBytes, 0, Math.min(keyParam.length, keyBytes.length));
        return keyBytes;
    }

    public String decrypt(final String encryptedData, final String keyString)throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Line breaks in the input are accepted, and malformed Base64 makes decode throw
        // IllegalArgumentException.
        byte[] encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT);
        // the same bytes serve as key and IV
        byte[] key = toKeyBytes(keyString);
        return new String(decryptBytes(encryptedBytes, key, key), "UTF-8");
    }

    /**
     * Decrypt given encrypted data
     */
    public byte[] decryptBytes(byte[] encryptedData, byte[] keyBytes, byte[] ivBytes)throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        cipher.init(Cipher.DECRYPT_MODE, newKey, new IvParameterSpec(ivBytes));
        // The IV must be 16 bytes, or init throws InvalidAlgorithmParameterException. doFinal
        // throws BadPaddingException when the padding of the last block is invalid, as it usually
        // is after a wrong key.
        return cipher.doFinal(encryptedData);
    }
}
