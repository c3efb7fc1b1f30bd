// Stand-in for the Vitamio player library: its set-up check.
package io.vov.vitamio;

import android.content.Context;

/**
 * The stand-in plays through android.media.MediaPlayer, which needs no native libraries unpacked, so
 * it is always ready.
 */
public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
