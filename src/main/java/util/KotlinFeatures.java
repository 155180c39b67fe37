package util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Small helpers shared by several screens. */
public final class KotlinFeatures {

    private KotlinFeatures() {
    }

    /** The device's Android id, or a random id where the device gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null && !id.isEmpty() ? id : UUID.randomUUID().toString();
    }
}
