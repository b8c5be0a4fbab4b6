package helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Works out the 11-character hash the SMS Retriever looks for at the end of an activation SMS:
 * SHA-256 of the package name, a space and the signing certificate, Base64 of its first 9 bytes.
 * The server puts it into the message; the hashes are logged when the helper is created, so that
 * a new signing key's hash can be read off the log.
 */
public class AppSignatureHelper extends ContextWrapper {
    private static final String TAG = AppSignatureHelper.class.getSimpleName();
    private static final int HASH_BYTES = 9;
    private static final int HASH_CHARS = 11;

    public AppSignatureHelper(Context context) {
        super(context);
        for (String hash : getAppSignatures())
            Log.d(TAG, "SMS Retriever hash for " + getPackageName() + ": " + hash);
    }

    /**
     * One hash per signing certificate of this app; empty when the certificates can't be read.
     */
    private ArrayList<String> getAppSignatures() {
        ArrayList<String> hashes = new ArrayList<>();
        try {
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null)
                return hashes;
            for (Signature signature : signatures) {
                String hash = hash(getPackageName(), signature.toCharsString());
                if (hash != null)
                    hashes.add(hash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found", e);
        }
        return hashes;
    }

    private static String hash(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = Arrays.copyOfRange(digest.digest(), 0, HASH_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, HASH_CHARS);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "SHA-256 is not available", e);
            return null;
        }
    }
}
