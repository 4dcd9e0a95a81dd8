// Stand-in for the com.qly native codec SDK (AAC audio decoder): decodes ADTS-framed AAC with the pure-Java AAC decoder that jcodec ships (net.sourceforge.jaad), to 16-bit little-endian PCM; raw AAC without an ADTS header carries no sample rate here and is not decoded (0).
package com.qly;

import net.sourceforge.jaad.aac.SampleBuffer;

public class FaadCodec {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    private net.sourceforge.jaad.aac.Decoder decoder;
    private int configKey = -1;
    private SampleBuffer samples;
    private int sampleRate;
    private int channels;

    /** Greater than 0 when ready: the decoder itself is set up from the first frame's header. */
    public int Init() {
        samples = new SampleBuffer();
        samples.setBigEndian(false);
        return 1;
    }

    /**
     * Decodes one ADTS frame into pcm; returns the PCM byte count, or 0 when nothing was decoded
     * (no ADTS header, a broken frame, or not Init'ed). The ADTS header gives object type, rate and
     * channels, so profile and channelCount from the packet header are not needed.
     */
    public int Decode(byte[] in, int length, byte[] pcm, int profile, int channelCount) {
        if (samples == null || in == null || pcm == null) {
            return 0;
        }
        length = Math.min(length, in.length);
        if (length < 7 || (in[0] & 0xFF) != 0xFF || (in[1] & 0xF6) != 0xF0) {
            return 0;
        }
        boolean crc = (in[1] & 0x01) == 0;
        int objectType = ((in[2] >> 6) & 0x03) + 1;
        int rateIndex = (in[2] >> 2) & 0x0F;
        int chanConfig = ((in[2] & 0x01) << 2) | ((in[3] >> 6) & 0x03);
        int frameLength = ((in[3] & 0x03) << 11) | ((in[4] & 0xFF) << 3) | ((in[5] >> 5) & 0x07);
        int headerLength = crc ? 9 : 7;
        if (rateIndex >= RATES.length || frameLength > length || frameLength <= headerLength) {
            return 0;
        }
        try {
            int key = (objectType << 8) | (rateIndex << 4) | chanConfig;
            if (decoder == null || key != configKey) {
                // AudioSpecificConfig: object type (5 bits), rate index (4), channel config (4).
                byte[] asc = new byte[] {(byte) ((objectType << 3) | (rateIndex >> 1)),
                        (byte) (((rateIndex & 1) << 7) | (chanConfig << 3))};
                decoder = new net.sourceforge.jaad.aac.Decoder(asc);
                configKey = key;
            }
            byte[] raw = new byte[frameLength - headerLength];
            System.arraycopy(in, headerLength, raw, 0, raw.length);
            decoder.decodeFrame(raw, samples);
        } catch (Exception e) {
            return 0;
        }
        byte[] data = samples.getData();
        int n = Math.min(data.length, pcm.length);
        System.arraycopy(data, 0, pcm, 0, n);
        sampleRate = samples.getSampleRate();
        channels = samples.getChannels();
        return n;
    }

    public int GetSamplerates() {
        return sampleRate;
    }

    public int GetChannels() {
        return channels;
    }

    public void Release() {
        decoder = null;
        configKey = -1;
        samples = null;
        sampleRate = 0;
        channels = 0;
    }
}
