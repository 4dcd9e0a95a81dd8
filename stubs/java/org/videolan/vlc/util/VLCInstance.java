// Stand-in for LibVLC: the app-wide LibVLC instance.
package org.videolan.vlc.util;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class VLCInstance {
    private static LibVLC sLibVLC;

    public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
        if (sLibVLC == null) {
            sLibVLC = new LibVLC();
            sLibVLC.init();
        }
        return sLibVLC;
    }
}
