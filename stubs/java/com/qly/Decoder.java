// Stand-in for the com.qly native codec SDK (H.264 video decoder): hands each frame to jcodec's pure-Java H264Decoder (baseline-profile Annex-B frames; an IDR frame needs its SPS/PPS before it) and writes the picture out as RGB565, 2 bytes per pixel.
package com.qly;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Decoder {
    /** Largest picture the decode buffers take: 1920x1080, padded to whole macroblocks. */
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1088;

    private final Map<Integer, Slot> slots = new HashMap<Integer, Slot>();
    private int nextHandle = 0;

    private static final class Slot {
        final H264Decoder decoder = new H264Decoder();
        byte[][] yuv;
    }

    /** Opens a decoder and returns its handle (0 or more). */
    public synchronized int InitDecoder() {
        int handle = nextHandle++;
        slots.put(handle, new Slot());
        return handle;
    }

    /**
     * Decodes one frame (Annex-B NAL units) into out as RGB565 little-endian, row after row, and
     * puts the picture's width and height into size[0], size[1]. Returns the bytes written, or 0
     * when no picture came out (no SPS/PPS yet, a broken frame, or out too small). sizeKnown,
     * format and flags are the native call's mode arguments; this stand-in has one output format.
     */
    public synchronized int DecoderNal(byte[] nal, int length, int sizeKnown, byte[] out, int[] size,
            int format, int flags, int handle) {
        Slot slot = slots.get(handle);
        if (slot == null || nal == null || out == null || size == null || size.length < 2) {
            return 0;
        }
        if (slot.yuv == null) {
            slot.yuv = Picture.create(MAX_WIDTH, MAX_HEIGHT, ColorSpace.YUV420).getData();
        }
        Picture pic;
        try {
            pic = slot.decoder.decodeFrame(ByteBuffer.wrap(nal, 0, Math.min(length, nal.length)), slot.yuv);
        } catch (RuntimeException e) {
            return 0;
        }
        if (pic == null) {
            return 0;
        }
        int w = pic.getCroppedWidth();
        int h = pic.getCroppedHeight();
        size[0] = w;
        size[1] = h;
        if (w <= 0 || h <= 0 || out.length < w * h * 2) {
            return 0;
        }
        toRgb565(pic, w, h, out);
        return w * h * 2;
    }

    public synchronized int UninitDecoder(int handle) {
        return slots.remove(handle) != null ? 0 : -1;
    }

    /** jcodec keeps samples as value - 128; BT.601 limited range to RGB565. */
    private static void toRgb565(Picture pic, int w, int h, byte[] out) {
        byte[] py = pic.getPlaneData(0);
        byte[] pu = pic.getPlaneData(1);
        byte[] pv = pic.getPlaneData(2);
        int sy = pic.getPlaneWidth(0);
        int sc = pic.getPlaneWidth(1);
        int x0 = pic.getStartX();
        int y0 = pic.getStartY();
        int o = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = py[(y0 + y) * sy + x0 + x] + 128 - 16;
                int ci = ((y0 + y) >> 1) * sc + ((x0 + x) >> 1);
                int u = pu[ci];
                int v = pv[ci];
                int c = 298 * yy;
                int r = clip((c + 409 * v + 128) >> 8);
                int g = clip((c - 100 * u - 208 * v + 128) >> 8);
                int b = clip((c + 516 * u + 128) >> 8);
                int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                out[o++] = (byte) p;
                out[o++] = (byte) (p >> 8);
            }
        }
    }

    private static int clip(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
