package com.velvovia.vod.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode, as the update hosts encrypt the host config. The key and IV are this
 * project's own.
 */
public class MCrypt {

    public static final String KEY = "velvoviaVodHost1";
    public static final String IV = "velvoviaVodIv001";

    private final boolean hexInput;
    private final boolean padded;

    /**
     * hexInput: the cipher text comes as hex text rather than raw bytes; padded: PKCS5 padding
     * rather than none.
     */
    public MCrypt(boolean hexInput, boolean padded) {
        this.hexInput = hexInput;
        this.padded = padded;
    }

    /**
     * The plain bytes; throws when the text is not a valid cipher text.
     */
    public byte[] decrypt(String text) throws Exception {
        byte[] data = hexInput ? hexToBytes(text) : text.getBytes(StandardCharsets.ISO_8859_1);
        Cipher cipher = Cipher.getInstance(padded ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
