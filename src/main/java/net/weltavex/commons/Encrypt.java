/*
 * Hashes strings to lowercase hex digests and encrypts or decrypts byte arrays with AES. It takes
 * the algorithm names, transformation, key and IV from ClientUtilConfig constants. SHA256 and
 * SHA512 both delegate to the private SHA helper, each with a different algorithm name. The AES
 * methods build a fresh Cipher on each call and share no state. Decrypting returns the original
 * bytes only when the same key, IV and transformation were used to encrypt.
 */
package net.weltavex.commons;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.weltavex.ClientUtilConfig;

public class Encrypt {
    /**
     * 生成SHA-256数字签名
     *
     * @param strText 原始字符串
     * @return 加密后字符串
     */
    public static String SHA256(final String strText)
    {
        return SHA(strText, ClientUtilConfig.SHA256_ENCRYPTED);
    }

    /**
     * 生成SHA-512数字签名
     *
     * @param strText 原始字符串
     * @return 加密后字符串
     */
    public static String SHA512(final String strText)
    {
        return SHA(strText, ClientUtilConfig.SHA512_ENCRYPTED);
    }

     /**
     * AES解密
     * @param encrypted  待解密字节
     * @return 解密字节
     * @throws Exception 解密异常
     */
    public static byte[] AESDecrpt(byte[] encrypted) throws Exception
    {
        SecretKeySpec skeySpec = new SecretKeySpec(ClientUtilConfig.AES_DEFAULT_KEY.getBytes(), ClientUtilConfig.AES_ENCRYPTED);
        IvParameterSpec iv = new IvParameterSpec(ClientUtilConfig.AES_DEFAULT_IV.getBytes(StandardCharsets.UTF_8));
        Cipher decipher = Cipher.getInstance(ClientUtilConfig.AES_TRANSFORM);
        decipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // doFinal throws if the input length or padding does not fit the transformation, and that
        // exception reaches the caller.
        return decipher.doFinal(encrypted);
    }
 
    /**
     * AES加密
     * @param raw  待加密字节
     * @return 加密字节
     * @throws Exception 加密异常
     */
    public static byte[] AESEncrypt(byte[] raw) throws Exception
    {
        SecretKeySpec skeySpec = new SecretKeySpec(ClientUtilConfig.AES_DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), ClientUtilConfig.AES_ENCRYPTED);
        IvParameterSpec iv = new IvParameterSpec(ClientUtilConfig.AES_DEFAULT_IV.getBytes(StandardCharsets.UTF_8));
        Cipher encipher = Cipher.getInstance(ClientUtilConfig.AES_TRANSFORM);
        encipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return encipher.doFinal(raw);
    }

    /**
     * SHA加密
     * @param strText 待加密的字符串
     * @param strType 摘要算法名称
     * @return 加密后字符串 
     */
    private static String SHA(final String strText, final String strType)
    {
        // Stays null, and is returned that way, when strText is null or MessageDigest has no
        // algorithm of that name.
        String strResult = null;
        if (strText != null && strText.length() >= 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(strType);
                messageDigest.update(strText.getBytes());
                byte[] byteBuffer = messageDigest.digest();
                StringBuffer strHexString = new StringBuffer();
                for (int i = 0; i < byteBuffer.length; i++) {
                    // Masking with 0xff turns the signed byte into 0..255, so byte -1 gives "ff"
                    // and not "ffffffff"; byte 10 gives "a", which the next step pads to "0a", so
                    // each byte adds exactly two hex digits.
                    String hex = Integer.toHexString(0xff & byteBuffer[i]);
                    if (hex.length() == 1) {
                        strHexString.append('0');
                    }
                    strHexString.append(hex);
                }
                strResult = strHexString.toString();
            } catch (NoSuchAlgorithmException e) {
                // The failure is only printed, not rethrown, so callers see a null result.
                e.printStackTrace();
            }
        }
        return strResult;
    }
 
}
