// Stand-in for outside code that can't be had: the ad SDK's MRAID bridge, here only its volume
// listener.
package com.mbridge.msdk.mbsignalcommon.mraid;

public final class Mraid {
    private Mraid() {
    }

    public interface VolumeListener {
        void onVolumeChanged(double volume);
    }
}
