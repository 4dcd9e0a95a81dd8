// Stand-in for the com.qly native codec SDK: the receiver of decoded video frames and PCM audio.
package com.qly;

public interface SdkHandle {
    void videoDataCallback(byte[] data, int length, long timestamp, int width, int height, String frameType);

    void audioDataCallback(byte[] pcm, int length, int sampleRate, int channels);
}
