// Stand-in for the com.qly native codec SDK (H.264 video decoder): no native decoder and no served pure-Java one exist here, so InitDecoder reports none available (-1) and nothing is decoded.
package com.qly;

public class Decoder {

    /** A decoder handle, or -1: no decoder is available here. */
    public int InitDecoder() {
        return -1;
    }

    /** Decodes one NAL unit into out (2 bytes per pixel) and its size into size; 0 = no picture. */
    public int DecoderNal(byte[] nal, int length, int mode, byte[] out, int[] size, int a, int b, int handle) {
        return 0;
    }

    public int UninitDecoder(int handle) {
        return 0;
    }
}
