package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.RsaUtil;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key for dj pay: requests are encrypted in blocks, and signed replies
 * are decrypted through core.RsaUtil.
 */
class RSAUtils {

    static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        PublicKey key = RsaUtil.parsePublicKey(publicKey);
        // PKCS#1 padding takes 11 bytes of every block.
        int blockSize = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }

    static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return RsaUtil.rsaDecrypt(data, RsaUtil.parsePublicKey(publicKey));
    }
}
