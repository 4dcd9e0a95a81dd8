package com.dalravik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qly.SdkHandle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.MediaServer;

/** com.dalravik's media client against the stand-in media server; header parsing; queue rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaClientTest {

    private MediaServer server;
    private MediaClient client;

    @After
    public void tearDown() {
        if (client != null) {
            client.reset();
        }
        if (server != null) {
            server.stop();
        }
    }

    private MediaClient connect(PacketQueue pq, FrameQueue fq) throws Exception {
        server = new MediaServer(0);
        server.videoFrames = 6;
        server.start();
        client = new MediaClient(pq, fq);
        client.connect(MediaServer.HOST, server.getPort(), "7001", false);
        return client;
    }

    private static void waitFor(long ms, Check c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean ok();
    }

    @Test
    public void clientLogsInAndQueuesTheServersFrames() throws Exception {
        final PacketQueue pq = new PacketQueue();
        final FrameQueue fq = new FrameQueue();
        connect(pq, fq);
        final List<MediaFrame> video = new ArrayList<MediaFrame>();
        final List<AacFrame> audio = new ArrayList<AacFrame>();
        waitFor(8000, new Check() {
            public boolean ok() {
                for (MediaFrame f; (f = pq.poll()) != null; ) video.add(f);
                for (AacFrame f; (f = fq.poll()) != null; ) audio.add(f);
                return video.size() == 6 && audio.size() == 6;
            }
        });
        assertEquals("7001", server.logins.get(0));
        assertEquals(6, video.size());
        assertEquals(6, audio.size());
        List<MediaServer.Sent> sentVideo = new ArrayList<MediaServer.Sent>();
        List<MediaServer.Sent> sentAudio = new ArrayList<MediaServer.Sent>();
        for (MediaServer.Sent s : server.sent) {
            (s.kind == MediaServer.VIDEO ? sentVideo : sentAudio).add(s);
        }
        for (int i = 0; i < 6; i++) {
            MediaFrame f = video.get(i);
            assertEquals(sentVideo.get(i).timestamp, f.getSequenceNumber());
            assertEquals(sentVideo.get(i).length, f.getPayload().length);
            assertEquals(sentVideo.get(i).key, f.isKeyFrame());
            assertEquals(176, f.getChannels());
            assertEquals(144, f.getSampleRate());
            assertEquals(i, f.getFrameCount());
            assertEquals(sentAudio.get(i).length, audio.get(i).getDataLength());
        }
        assertTrue(video.get(0).isKeyFrame());
    }

    @Test
    public void decodeThreadsHandPicturesAndPcmToTheSdkHandle() throws Exception {
        PacketQueue pq = new PacketQueue();
        FrameQueue fq = new FrameQueue();
        final List<int[]> pictures = java.util.Collections.synchronizedList(new ArrayList<int[]>());
        final List<int[]> pcm = java.util.Collections.synchronizedList(new ArrayList<int[]>());
        SdkHandle handle = new SdkHandle() {
            public void videoDataCallback(byte[] data, int length, long ts, int w, int h, String type) {
                pictures.add(new int[] {length, w, h});
            }

            public void audioDataCallback(byte[] data, int length, int rate, int channels) {
                pcm.add(new int[] {length, rate, channels});
            }
        };
        VideoDecodeThread vt = new VideoDecodeThread(handle, pq);
        DecodeThread at = new DecodeThread(fq, handle);
        vt.startDecoding();
        at.startDecoding();
        connect(pq, fq);
        waitFor(8000, new Check() {
            public boolean ok() {
                return pictures.size() >= 6 && pcm.size() >= 6;
            }
        });
        vt.stopDecoding();
        at.stopDecoding();
        assertEquals(6, pictures.size());
        assertArrayEquals(new int[] {176 * 144 * 2, 176, 144}, pictures.get(0));
        assertEquals(6, pcm.size());
        // 1024 mono 16-bit samples at 44.1 kHz per AAC frame
        assertArrayEquals(new int[] {2048, 44100, 1}, pcm.get(0));
    }

    @Test
    public void aFrameOverTheLimitClosesTheSession() throws Exception {
        server = new MediaServer(0);
        server.videoFrames = 2;
        server.oversizeAtEnd = true;
        server.start();
        client = new MediaClient(new PacketQueue(), new FrameQueue());
        client.connect(MediaServer.HOST, server.getPort(), "7001", false);
        waitFor(8000, new Check() {
            public boolean ok() {
                return server.closedAfterOversize == 1;
            }
        });
        assertEquals(1, server.closedAfterOversize);
    }

    @Test
    public void clientAndDecodeThreadsStoppedRightAfterStartingEnd() throws Exception {
        PacketQueue pq = new PacketQueue();
        FrameQueue fq = new FrameQueue();
        VideoDecodeThread vt = new VideoDecodeThread(null, pq);
        vt.startDecoding();
        vt.stopDecoding();
        DecodeThread at = new DecodeThread(fq, null);
        at.startDecoding();
        at.stopDecoding();
        connect(pq, fq).reset();
        vt.join(30000);
        at.join(30000);
        assertFalse(vt.isAlive());
        assertFalse(at.isAlive());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ConnectionWorker) {
                t.join(30000);
                assertFalse(t.isAlive());
            }
        }
    }

    private static byte[] words(int headerBytes, int[] w, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(headerBytes + data.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int x : w) b.putInt(x);
        b.position(headerBytes);
        return b.put(data).array();
    }

    @Test
    public void videoHeaderIsParsed() {
        byte[] p = words(28, new int[] {86, 1400, 3, 320 | (240 << 12) | (1 << 24), 5 | (9 << 14),
                1 << 31, 1 << 5}, new byte[] {7, 8, 9});
        MediaFrame f = MediaFrame.parseLegacyFrame(p);
        assertEquals(1400, f.getSequenceNumber());
        assertEquals(3, f.getDataLength());
        assertEquals(320, f.getChannels());
        assertEquals(240, f.getSampleRate());
        assertTrue(f.isKeyFrame());
        assertEquals("5KB", f.getSizeLabel());
        assertEquals(9, f.getFrameCount());
        assertArrayEquals(new byte[] {7, 8, 9}, f.getPayload());
        // declared length longer than the data
        assertNull(MediaFrame.parseLegacyFrame(words(28, new int[] {86, 0, 4}, new byte[3])));
    }

    @Test
    public void audioHeaderIsParsed() {
        byte[] p = words(20, new int[] {65, 20, 2, 2 | (4 << 16) | (1 << 24) | (2 << 28)}, new byte[] {1, 2});
        AacFrame f = AacFrame.parse(p);
        assertEquals(2, f.getDataLength());
        assertEquals(2, f.getProfile());
        assertEquals(1, f.getChannelCount());
        assertArrayEquals(new byte[] {1, 2}, f.getData());
        assertNull(AacFrame.parse(words(20, new int[] {65, 0, -1}, new byte[0])));
        assertNull(AacFrame.parse(new byte[8]));
    }

    private static MediaFrame frame(boolean key) {
        MediaFrame f = new MediaFrame();
        f.setKeyFrame(key);
        return f;
    }

    @Test
    public void packetQueueWaitsForAKeyFrameAndCountsThem() {
        PacketQueue q = new PacketQueue();
        assertFalse(q.offer(frame(false), 0));
        assertEquals(0, q.size());
        assertTrue(q.offer(frame(true), 0));
        assertTrue(q.offer(frame(false), 0));
        assertEquals(2, q.size());
        assertEquals(1, q.getKeyCount());
        assertTrue(q.poll().isKeyFrame());
        assertEquals(0, q.getKeyCount());
    }

    @Test
    public void queuesAreClearedWhenFull() {
        PacketQueue pq = new PacketQueue();
        FrameQueue fq = new FrameQueue();
        pq.offer(frame(true), 0);
        for (int i = 1; i < 200; i++) {
            pq.offer(frame(false), 0);
            fq.offer(AacFrame.parse(words(20, new int[] {65, i, 0}, new byte[0])));
        }
        fq.offer(AacFrame.parse(words(20, new int[] {65, 200, 0}, new byte[0])));
        assertEquals(200, pq.size());
        assertEquals(200, fq.size());
        pq.offer(frame(false), 0);
        fq.offer(null);
        assertEquals(1, pq.size());
        assertEquals(1, fq.size());
        assertNotNull(pq.poll());
    }
}
