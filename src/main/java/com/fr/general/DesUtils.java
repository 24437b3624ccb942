/*
 * Turns strings into Base64 ciphertext and back with a DES cipher, and offers a second pair of
 * methods that delegates to DesWithHex. Both directions derive the key the same way: they seed a
 * SHA1PRNG generator with the key string's bytes and let a DES KeyGenerator draw from it. A round
 * trip therefore relies on the same key string producing the same key. Every step catches its own
 * exceptions and logs the message, and the public methods then return an empty string instead of
 * throwing.
 */
package com.fr.general;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;


/**
 * 字符串单双向加解密类
 */
public class DesUtils {
    /**
     * 将字符串加密为字文本(可被解密)
     */
    public static String getEncString(String strMing) {
        // Uses a fixed built-in key string, so text encrypted here can only be read back by the
        // one-argument getDecString or by passing that same key.
        return getEncString(strMing, "finereport");
    }

    /**
     * Encodes the text as UTF-8, encrypts it and Base64-encodes the result. If anything in that
     * chain fails, including a null result from getEncCode, the failure is logged and the empty
     * string is returned.
     */
    public static String getEncString(String strMing, String keyStr) {
        byte[] byteMi = null;
        byte[] byteMing = null;
        String strMi = "";
        try {
            byteMing = strMing.getBytes("UTF8");
            byteMi = getEncCode(byteMing, keyStr);
            strMi = java.util.Base64.getEncoder().encodeToString(byteMi);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        return strMi;

    }

    private static byte[] getEncCode(byte[] byteS, String keyStr) {
        byte[] byteFina = null;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DES");

            Key key = getKey(keyStr);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byteFina = cipher.doFinal(byteS);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        return byteFina;

    }

    private static Key getKey(String strKey) {
        KeyGenerator _generator = null;
        try {
            _generator = KeyGenerator.getInstance("DES");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed(strKey.getBytes());
            // The generator takes its randomness from the seeded source, which is what ties the
            // generated key to strKey.
            _generator.init(random);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        return _generator.generateKey();
    }

    /**
     * 解密文本
     */
    public static String getDecString(String strMi) {
        return getDecString(strMi, "finereport");
    }

    public static String getDecString(String strMi, String keyStr) {
        byte[] byteMing = null;
        byte[] byteMi = null;
        String strMing = "";
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped input still decodes.
            byteMi = java.util.Base64.getMimeDecoder().decode(strMi);
            byteMing = getDesCode(byteMi, keyStr);
            strMing = new String(byteMing, "UTF-8");
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        return strMing;
    }

    private static byte[] getDesCode(byte[] byteD, String keyStr) {
        byte[] byteFina = null;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, getKey(keyStr));
            byteFina = cipher.doFinal(byteD);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        return byteFina;
    }

    /**
     * 加密 密码明文 为 密文
     *
     * @param str 要加密的字符串
     * @return 加密后的字符串
     */
    public static String encodeWithHex(String str) {

        try {
            return new DesWithHex().encrypt(str);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }

        return "";
    }

    /**
     * 解密 方法
     *
     * @param str 传递进来的数据字符串
     * @return 解密后的字符串
     */
    public static String decodeWithHex(String str) {
        try {
            return new DesWithHex().decrypt(str);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
        return "";
    }
}
