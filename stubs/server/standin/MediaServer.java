// Stand-in media server: a live video source on 127.0.0.1 for com.dalravik.MediaClient. It takes the login com/net's client sends (int32 LE len, 0x31, Base64 JSON, 0x00), then streams frames in the layout MediaClient parses: H.264 pictures made by jcodec's encoder (28-byte video header) and ADTS-framed AAC-LC silence (20-byte audio header; no AAC encoder is served, so the silent frames are written bit by bit). Optionally it ends with a frame over the client's 512,000-byte limit.
package standin;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class MediaServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8088;
    /** com/net's FrameDecoder refuses a length field above this (8000 * 64). */
    public static final int CLIENT_LIMIT = 512000;
    public static final int VIDEO = 86, AUDIO = 65;

    /** One frame sent: kind (VIDEO/AUDIO), header timestamp, data length, key flag. */
    public static final class Sent {
        public final int kind;
        public final long timestamp;
        public final int length;
        public final boolean key;

        Sent(int kind, long timestamp, int length, boolean key) {
            this.kind = kind; this.timestamp = timestamp; this.length = length; this.key = key;
        }

        public String toString() {
            return (kind == VIDEO ? "video" : "audio") + " ts=" + timestamp + " len=" + length + (key ? " key" : "");
        }
    }

    // Settings, read when a login arrives.
    public int width = 176, height = 144;
    public int videoFrames = 10;
    public int intervalMs = 40;
    public boolean oversizeAtEnd = false;

    public final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
    public final List<Sent> sent = Collections.synchronizedList(new ArrayList<Sent>());
    /** Sessions accepted, and sessions the client closed after an over-limit frame. */
    public volatile int sessions;
    public volatile int closedAfterOversize;

    private final int requestedPort;
    private ServerSocket server;
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());

    public MediaServer(int port) {
        this.requestedPort = port;
    }

    /** Binds 127.0.0.1 (port 0 picks a free one) and accepts sessions on a daemon thread. */
    public MediaServer start() throws IOException {
        server = new ServerSocket(requestedPort, 8, InetAddress.getByName(HOST));
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "media-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (open) {
            for (Socket s : open) {
                try { s.close(); } catch (IOException e) { /* closing anyway */ }
            }
            open.clear();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                open.add(s);
                sessions++;
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        session(s);
                    }
                }, "media-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        try {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // Client messages until a login (msgType 1) arrives.
            while (true) {
                JSONObject msg = readClientMessage(in);
                if (msg == null) {
                    return;
                }
                if (msg.optInt("msgType") == 1) {
                    JSONObject p = msg.optJSONObject("params");
                    logins.add(p == null ? "" : p.optString("SxtId"));
                    break;
                }
            }
            stream(out);
            if (oversizeAtEnd) {
                sendOversize(out);
                s.setSoTimeout(10000);
                if (waitForClose(in)) {
                    closedAfterOversize++;
                }
            } else {
                waitForClose(in);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try { s.close(); } catch (IOException e) { /* closed */ }
            open.remove(s);
        }
    }

    /** One com/net client frame: int32 LE len (= Base64 length + 2), 0x31, Base64 text, 0x00. */
    static JSONObject readClientMessage(DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        try {
            in.readFully(head);
        } catch (IOException e) {
            return null;
        }
        int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (len < 2 || len > CLIENT_LIMIT) {
            throw new IOException("bad client frame length " + len);
        }
        byte[] body = new byte[len];
        in.readFully(body);
        if (body[0] != 0x31 || body[len - 1] != 0) {
            throw new IOException("bad client frame mark");
        }
        byte[] json = Base64.getDecoder().decode(new String(body, 1, len - 2, StandardCharsets.US_ASCII));
        try {
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("client frame is not JSON");
        }
    }

    private void stream(OutputStream out) throws IOException, InterruptedException {
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Picture pic = Picture.create(width, height, ColorSpace.YUV420J);
        ByteBuffer buf = ByteBuffer.allocate(width * height * 3);
        for (int i = 0; i < videoFrames; i++) {
            long ts = (long) i * intervalMs;
            paint(pic, i);
            buf.clear();
            VideoEncoder.EncodedFrame ef = encoder.encodeFrame(pic, buf);
            ByteBuffer d = ef.getData();
            byte[] h264 = new byte[d.remaining()];
            d.get(h264);
            out.write(frame(videoPayload(ts, h264, ef.isKeyFrame(), i, width, height)));
            sent.add(new Sent(VIDEO, ts, h264.length, ef.isKeyFrame()));
            byte[] aac = silentAdtsFrame();
            out.write(frame(audioPayload(ts, aac)));
            sent.add(new Sent(AUDIO, ts, aac.length, false));
            out.flush();
            Thread.sleep(intervalMs);
        }
    }

    /** A picture that moves with the frame number: diagonal luma bands, a grey-blue tint. */
    private void paint(Picture pic, int n) {
        byte[] y = pic.getPlaneData(0);
        int w = pic.getPlaneWidth(0);
        for (int r = 0; r < pic.getPlaneHeight(0); r++) {
            for (int c = 0; c < w; c++) {
                y[r * w + c] = (byte) ((((r + c + 6 * n) & 63) << 2) - 128);
            }
        }
        java.util.Arrays.fill(pic.getPlaneData(1), (byte) 20);
        java.util.Arrays.fill(pic.getPlaneData(2), (byte) -10);
    }

    /** Server frame: int32 LE len (type byte + payload), type 'V' (86), payload. */
    static byte[] frame(byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(5 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(payload.length + 1).put((byte) 86).put(payload);
        return b.array();
    }

    /**
     * 28-byte video header of LE words: codec 86, timestamp, length, width | height << 12 | key << 24,
     * size in KB | frame count << 14, priority (bit 31), flags (bit 5 encrypted); then the data.
     */
    static byte[] videoPayload(long ts, byte[] data, boolean key, int count, int width, int height) {
        ByteBuffer b = ByteBuffer.allocate(28 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(VIDEO).putInt((int) ts).putInt(data.length);
        b.putInt(width | (height << 12) | ((key ? 1 : 0) << 24));
        b.putInt(((data.length + 1023) / 1024) | (count << 14)).putInt(0).putInt(0);
        return b.put(data).array();
    }

    /**
     * 20-byte audio header of LE words: 65, timestamp, length, profile | rate index << 16 |
     * channels << 24 | flags << 28, unused; then the data.
     */
    static byte[] audioPayload(long ts, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(20 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(AUDIO).putInt((int) ts).putInt(data.length);
        b.putInt(2 | (4 << 16) | (1 << 24)).putInt(0);
        return b.put(data).array();
    }

    /**
     * One AAC-LC frame of silence, mono, 44.1 kHz, in ADTS: a single channel element with
     * global gain 100, a long window and no scale-factor bands, then the END element.
     */
    static byte[] silentAdtsFrame() {
        // SCE id 0, tag 0, gain 100, ics_info (reserved, window sequence 0, shape 0, max_sfb 0,
        // no prediction), no pulse / TNS / gain control, END (7): 32 bits.
        long bits = 0;
        bits = (bits << 3) | 0;
        bits = (bits << 4) | 0;
        bits = (bits << 8) | 100;
        bits = (bits << 11) | 0;
        bits = (bits << 3) | 0;
        bits = (bits << 3) | 7;
        byte[] raw = {(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits};
        int len = 7 + raw.length;
        byte[] f = new byte[len];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xF1;                        // MPEG-4, layer 0, no CRC
        f[2] = (byte) ((1 << 6) | (4 << 2));       // object type LC (2) - 1, rate index 4 (44.1 kHz)
        f[3] = (byte) ((1 << 6) | (len >> 11));    // channel config 1
        f[4] = (byte) (len >> 3);
        f[5] = (byte) (((len & 7) << 5) | 0x1F);   // buffer fullness 0x7FF (variable rate)
        f[6] = (byte) 0xFC;                        // one raw data block
        System.arraycopy(raw, 0, f, 7, raw.length);
        return f;
    }

    /** A video frame whose length field is over the client's limit; the client must drop the session. */
    private void sendOversize(OutputStream out) throws IOException {
        int dataLen = CLIENT_LIMIT + 1000;
        byte[] payload = videoPayload((long) videoFrames * intervalMs, new byte[dataLen], false, videoFrames, width, height);
        try {
            out.write(frame(payload));
            out.flush();
        } catch (IOException e) {
            // the client may reset the connection while this is still being written
        }
    }

    /** Reads (and ignores) until the client closes: true; false when the read timeout runs out. */
    private static boolean waitForClose(InputStream in) {
        try {
            byte[] b = new byte[4096];
            while (in.read(b) >= 0) {
                // client messages after the login are not answered
            }
            return true;
        } catch (java.net.SocketTimeoutException e) {
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        MediaServer s = new MediaServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
        System.out.println("media stand-in on " + HOST + ":" + s.getPort());
        Thread.currentThread().join();
    }
}
