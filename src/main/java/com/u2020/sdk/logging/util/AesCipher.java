/*
 * Provides AES/CBC/PKCS5Padding encryption, either deriving key and IV from a password and salt by
 * chained MD5 hashing or taking them directly as strings. deriveKeyAndIv supplies the derived
 * material to the two deprecated byte-array methods. Every failure from the cipher layer is
 * rethrown unwrapped through rethrowUnchecked, so callers receive checked exceptions without
 * declaring them.
 */
package com.u2020.sdk.logging.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption utility.
 */
public class AesCipher {

    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int COUNT_ONE = 1;
    private static final int KEY_BITS = 128;

    /**
     * Fills the key and then the IV from a chain of digests. Each round hashes the previous
     * round's digest (skipped in round one), then data, then the first 8 bytes of salt, and
     * rehashes that result count-1 more times. With MD5, keySize 16 and ivSize 16, round one's 16
     * bytes fill the key and round two's fill the IV. A non-null salt must hold at least 8 bytes.
     */
    public static byte[][] deriveKeyAndIv(int keySize, int ivSize, MessageDigest digest,
        byte[] salt, byte[] data, int count) {
        byte[][] both = new byte[2][];
        byte[] key = new byte[keySize];
        int keyOff = ZERO;
        byte[] iv = new byte[ivSize];
        int ivOff = ZERO;
        both[ZERO] = key;
        both[ONE] = iv;

        // Without input data, both arrays come back unfilled.
        if (data == null) {
            return both;
        }

        int cnt = 0;
        byte[] dig = null;
        while (true) {
            digest.reset();
            if (cnt > 0) {
                digest.update(dig);
            }
            digest.update(data);
            if (null != salt) {
                digest.update(salt, ZERO, 8);
            }
            dig = digest.digest();
            cnt++;

            for (int i = COUNT_ONE; i < count; i++) {
                digest.reset();
                digest.update(dig);
                dig = digest.digest();
            }

            int off = ZERO;
            if (keySize > 0) {
                while (keySize != 0 && off != dig.length) {
                    key[keyOff++] = dig[off++];
                    keySize--;
                }
            }

            // IV bytes continue from where the key stopped in the same digest, so a longer digest
            // can feed both.
            if (ivSize > 0 && off != dig.length) {
                while (ivSize != ZERO && off != dig.length) {
                    iv[ivOff++] = dig[off++];
                    ivSize--;
                }
            }

            if (keySize == ZERO && ivSize == ZERO) {
                break;
            }
        }

        // Zeroes the final digest so the key bytes copied from it don't remain in that array.
        for (int i = ZERO; i < dig.length; i++) {
            dig[i] = (byte)ZERO;
        }

        return both;
    }

    @Deprecated
    public static byte[] encryptBytes(byte[] salt, byte[] in, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // KEY_BITS >> 3 is 128 / 8 = 16 key bytes; AES's block size gives a 16-byte IV; count
            // 1 means one hash per round.
            byte[][] keyAndIV = deriveKeyAndIv(KEY_BITS >> 3, cipher.getBlockSize(),
                digest, salt, password.getBytes(), 1);
            SecretKeySpec keySpec = new SecretKeySpec(keyAndIV[0], "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,
                new IvParameterSpec(keyAndIV[1]));
            return cipher.doFinal(in);
        } catch (Throwable t) {
            // rethrowUnchecked always throws, so this throw only satisfies the compiler, and the
            // original exception propagates.
            throw rethrowUnchecked(t);
        }
    }

    @Deprecated
    public static byte[] decryptBytes(byte[] salt, byte[] in, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[][] keyAndIVs = deriveKeyAndIv(KEY_BITS >> 3, cipher.getBlockSize(),
                digest, salt, password.getBytes(), 1);
            SecretKeySpec keySpec = new SecretKeySpec(keyAndIVs[0], "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec,
                new IvParameterSpec(keyAndIVs[1]));
            return cipher.doFinal(in);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static String encryptAes(String key, String iv, String content) {
        try {
            // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's bytes exactly 16, or
            // init throws. The output is Base64 on a single line.
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = cipher.doFinal(content.getBytes());
            return new String(Base64.encode(encrypted, Base64.NO_WRAP));
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Rethrows any throwable without wrapping it, bypassing checked exception declarations.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so a checked exception escapes undeclared.
        throw (T) thrown;
    }
}
