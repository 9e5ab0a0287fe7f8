/*
 * Produces a SHA-1 fingerprint of the host app's signing certificate as lowercase hex and caches
 * it in the singleton. getSignature takes the package name from the application context, and
 * getSignatures fetches the certificate array from PackageManager. getSingInfo takes the first
 * entry and getSignatureString hashes and hex-encodes it. prepare only fills the cache ahead of
 * time.
 */
package com.xm.xmrisk.security.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

public class SignatureManager {

    private static volatile SignatureManager instance;

    public static final String SHA1 = "SHA1";

    private Context mContext;

    /**
     * Null until the first lookup; a null or empty result is not kept, so the next getSignature
     * call tries again.
     */
    String mSignature = null;

    private SignatureManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SignatureManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SignatureManager.class) {
                if (instance == null) {
                    instance = new SignatureManager(context);
                }
            }
        }
        return instance;
    }


    public void prepare() {
        getSignature();
    }

    public String getSignature() {
        if (TextUtils.isEmpty(mSignature)){
            mSignature = getSingInfo(mContext, mContext.getPackageName(), SHA1);
        }
        return mSignature;
    }

    /**
     * 得到签名字符串.
     *
     * @param context
     * @param packageName 包名
     * @param algorithm 算法名
     */
    private static String getSingInfo(Context context, String packageName, String algorithm) {
        Signature[] signatures = getSignatures(context, packageName);
        // The loop returns on its first element, so only the first signature is used, and only
        // when algorithm is "SHA1"; any other algorithm yields null.
        for (Signature signature : signatures) {
            if (SHA1.equals(algorithm)) {
                return getSignatureString(signature, SHA1);
            }
        }
        return null;
    }

    /**
     * 得到签名数组.
     *
     * @param context
     * @param packageName  包名
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // 64 is PackageManager.GET_SIGNATURES, without which packageInfo.signatures is not
            // filled in.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
            return packageInfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSignatureString(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        // Returned unchanged when the digest cannot be created or computed.
        String result = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(signatureBytes);
                StringBuilder builder = new StringBuilder();
                int i = 0;
                for (byte d : digest) {
                    i = d & 0xFF;
                    // Setting bit 8 forces a three-digit hex string whose leading "1" is then cut
                    // off, so each byte keeps its leading zero. Byte 0x0A gives 266, "10a", then
                    // "0a"; byte -1 gives 511, "1ff", then "ff". A 20-byte SHA-1 digest thus
                    // yields 40 characters.
                    i |= 256;
                    String str = Integer.toHexString(i);
                    String hexStr = str.substring(1, 3);
                    builder.append(hexStr);
                }
                result = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
