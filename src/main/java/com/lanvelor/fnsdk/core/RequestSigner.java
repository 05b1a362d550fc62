/*
 * Signs outgoing request parameters and checks signed responses. buildSignedParams copies selected
 * fields into a new parameter set, then adds an MD5 of the URL-encoded original joined with SALT
 * and an encoded copy of that string, and it returns the unsalted MD5 as the signature.
 * verifySignature RSA-decrypts the response's signature with PUBLIC_KEY. It then compares the two
 * 16-character halves of the result with the middle 16 characters of expectedSign and of the
 * decoded body's MD5. Both methods catch every Throwable and return their result object with
 * whatever fields were set.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.CommonSecUtil;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class RequestSigner {
    private static final String SALT = SsjjFNUtility.dd("");
    private static final int[] ENCODE_KEY = new int[0];
    private static final int[] DECODE_KEY = new int[0];

    private static final String PUBLIC_KEY = SsjjFNUtility.dd("");

    static VerifyResult verifySignature(String responseBody, String expectedSign) {
        VerifyResult result = new VerifyResult();
        try {
            // A null or empty body leaves both invalid flags true and decodedData empty.
            if (responseBody != null && !responseBody.isEmpty()) {
                FNParam param = new FNParam(responseBody);
                String encodedData = param.get(SsjjFNUtility.dd(""));
                String sig = param.get(SsjjFNUtility.dd(""));
                sig = RsaUtil.decryptWithPublicKey(sig, PUBLIC_KEY);
                String bodyMd5Sign = "";
                if (encodedData != null) {
                    result.decodedData = CommonSecUtil.decode(encodedData, DECODE_KEY);
                    // When the data field is missing, bodyMd5Sign stays "", so the body check
                    // below cannot pass.
                    bodyMd5Sign = SsjjFNUtility.md5(result.decodedData);
                }
                // First half of the decrypted signature covers the header, second half the body
                if (sig != null && sig.length() == 32) {
                    String signPart1 = sig.substring(0, 16);
                    String signPart2 = sig.substring(16, 32);
                    // substring(8, 24) takes the middle 16 characters of a 32-character hash. For
                    // "0123456789abcdef0123456789abcdef" that is "89abcdef01234567", compared
                    // ignoring case.
                    if (expectedSign != null && expectedSign.length() == 32
                            && signPart1.equalsIgnoreCase(expectedSign.substring(8, 24))) {
                        result.headerInvalid = false;
                    }
                    if (bodyMd5Sign != null && bodyMd5Sign.length() == 32
                            && signPart2.equalsIgnoreCase(bodyMd5Sign.substring(8, 24))) {
                        result.bodyInvalid = false;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.exceptionLog(e);
            result.bodyInvalid = true;
        }
        return result;
    }

    static SignedParams buildSignedParams(SsjjFNParameters params) {
        SignedParams result = new SignedParams();
        SsjjFNParameters signedParams;
        // A null input yields an empty parameter set and an empty signature.
        if (params == null) {
            signedParams = new SsjjFNParameters();
            result.params = signedParams;
            return result;
        }
        signedParams = new SsjjFNParameters();
        result.params = signedParams;
        try {
            // Each copied field takes the first non-empty value among its alternative source keys,
            // or "" when none has one.
            String value = getFirstNonEmpty(params, SsjjFNUtility.dd(""), SsjjFNUtility.dd(""), SsjjFNUtility.dd(""), SsjjFNUtility.dd(""));
            signedParams.add(SsjjFNUtility.dd(""), value);
            signedParams.add(SsjjFNUtility.dd(""), getFirstNonEmpty(params, SsjjFNUtility.dd("")));
            signedParams.add(SsjjFNUtility.dd(""),
                    getFirstNonEmpty(params, SsjjFNUtility.dd(""), SsjjFNUtility.dd("")));
            signedParams.add(SsjjFNUtility.dd(""),
                    getFirstNonEmpty(params, SsjjFNUtility.dd(""), SsjjFNUtility.dd(""), SsjjFNUtility.dd("")));
            signedParams.add(SsjjFNUtility.dd(""),
                    getFirstNonEmpty(params, SsjjFNUtility.dd(""), SsjjFNUtility.dd(""), SsjjFNUtility.dd("")));
            signedParams.add(SsjjFNUtility.dd(""), getFirstNonEmpty(params, SsjjFNUtility.dd("")));
            // The hashes cover the URL-encoded form of the whole original params, not just the
            // copied fields.
            String joinedString = SsjjFNUtility.encodeUrl(params);
            // The salted hash is sent in the request, while the unsalted one is returned as the
            // signature.
            String md5 = SsjjFNUtility.md5(joinedString + SALT);
            String reportedSign = SsjjFNUtility.md5(joinedString);
            result.signature = reportedSign;
            String encodedParams = CommonSecUtil.encode(joinedString, ENCODE_KEY);
            if (encodedParams != null) {
                // CR and LF characters are removed so the encoded value goes in as one unbroken
                // parameter.
                encodedParams = encodedParams.replace("\r", "").replace("\n", "");
            }
            signedParams.add(SsjjFNUtility.dd(""), md5);
            signedParams.add(SsjjFNUtility.dd(""), encodedParams);
        } catch (Throwable e) {
            LogUtil.exceptionLog(e);
        }
        return result;
    }

    /**
     * Returns the first value that is neither null nor empty, checked in key order. Missing params
     * or keys give "".
     */
    private static String getFirstNonEmpty(SsjjFNParameters params, String... keys) {
        if (params == null || keys == null || keys.length == 0) {
            return "";
        }

        for (String key : keys) {
            String value = params.getValue(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }

        return "";
    }

    /**
     * Both flags start true and are cleared only by a successful match, so a default result means
     * not verified.
     */
    static class VerifyResult {
        String decodedData = "";
        boolean headerInvalid = true;
        boolean bodyInvalid = true;

        VerifyResult() {
        }
    }

    /**
     * signature stays "" until the unsalted MD5 has been computed.
     */
    static class SignedParams {
        SsjjFNParameters params;
        String signature = "";

        SignedParams() {
        }
    }
}
