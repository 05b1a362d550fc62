/*
 * RSA helpers that decrypt data with a public key. decryptWithPublicKey Base64-decodes the
 * ciphertext, builds the key from a Base64 X.509 string through parsePublicKey and decrypts with
 * rsaDecrypt. It then makes a String after skipping leading 0x00, 0x01 and 0xFF bytes. Failures
 * there are logged and give null, while parsePublicKey rethrows its known errors as a plain
 * Exception with its own message.
 */
package com.lanvelor.fnsdk.core;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {
    private static String ALGORITHM = "RSA";

    public static String decryptWithPublicKey(String cipherText, String publicKey) {
        if (cipherText != null && !cipherText.isEmpty()) {
            try {
                PublicKey publicKeyObj = parsePublicKey(publicKey); //解密是公钥解密
                // If rsaDecrypt returns null, the loop below throws, which is caught and gives
                // null.
                byte[] decrypted = rsaDecrypt(base64Decode(cipherText.getBytes()), publicKeyObj);
                // Skip leading padding bytes
                int offset = 0;
                for (byte b : decrypted) {
                    // -1 is the signed byte 0xFF. Skipping stops at the first other byte, so 00 01
                    // FF FF 00 41 42 gives "AB" with offset 5.
                    if (b == 1 || b == -1 || b == 0) {
                        offset++;
                    } else {
                        break;
                    }
                }
                // The bytes are decoded with the platform default charset.
                return new String(decrypted, offset, decrypted.length - offset);
            } catch (Throwable e) {
                LogUtil.exceptionLog(e);
            }
        }
        return null;
    }

    public static PublicKey parsePublicKey(String publicKeyStr) throws Exception {
        try {
            byte[] buffer = base64Decode(publicKeyStr.getBytes()); //decode公钥base64串
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u7b97\u6cd5");
        } catch (InvalidKeySpecException e) {
            throw new Exception("\u516c\u94a5\u975e\u6cd5");
        } catch (NullPointerException e) {
            throw new Exception("\u516c\u94a5\u6570\u636e\u4e3a\u7a7a");
        }
    }

    public static byte[] base64Decode(byte[] key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    public static byte[] rsaDecrypt(byte[] cipherBytes, Key key) {
        try {
            // "RSA" alone leaves the mode and padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(cipherBytes);
        } catch (Throwable e) {
            LogUtil.exceptionLog(e);
        }
        return null;
    }
}
