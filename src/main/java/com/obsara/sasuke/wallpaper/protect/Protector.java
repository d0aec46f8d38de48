package com.obsara.sasuke.wallpaper.protect;

import android.content.Context;
import android.util.Base64;

import com.obsara.sasuke.wallpaper.util.LogDebug;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stored-field format of the database and of update_url: AES with a key derived from the package
 * name, as Base64 text. The same input always gives the same output, so rows can be found by an
 * encrypted value.
 */
public class Protector {
    private final String TAG = getClass().getSimpleName();
    private static final String PACKAGE_NAME = "com.obsara.sasuke.wallpaper";
    private static Protector instance;
    private Context mContext;
    private SecretKeySpec mKey;

    public static Protector getInstance() {
        if (instance == null) {
            instance = new Protector();
        }
        return instance;
    }

    /**
     * Must run before encrypt, decrypt or checkSecure.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(PACKAGE_NAME.getBytes(StandardCharsets.UTF_8));
            mKey = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            LogDebug.e(TAG, "init " + e.getMessage());
        }
    }

    public String encrypt(String text) {
        return text == null ? null : Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) {
        return text == null ? null : new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, mKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the app runs under another package than its own, i.e. as a repackaged copy.
     */
    public boolean checkSecure() {
        return !PACKAGE_NAME.equals(mContext.getPackageName());
    }
}
