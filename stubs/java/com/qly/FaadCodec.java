// Stand-in for the com.qly native codec SDK (AAC audio decoder): no native decoder and no served pure-Java one exist here, so Init reports not ready (0) and nothing is decoded.
package com.qly;

public class FaadCodec {
    private int sampleRate;
    private int channels;

    /** Greater than 0 when ready; 0: no decoder is available here. */
    public int Init() {
        return 0;
    }

    /** Decodes one AAC frame into pcm; returns the PCM byte count (0: nothing decoded). */
    public int Decode(byte[] in, int length, byte[] pcm, int profile, int channelCount) {
        return 0;
    }

    public int GetSamplerates() {
        return sampleRate;
    }

    public int GetChannels() {
        return channels;
    }

    public void Release() {
        sampleRate = 0;
        channels = 0;
    }
}
