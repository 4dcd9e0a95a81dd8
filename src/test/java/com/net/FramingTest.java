package com.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** com/net's framing: what the encoder sends and what the decoder takes apart, through MINA. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FramingTest {

    @Test
    public void encoderSendsLengthMarkBase64AndNul() throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        new FrameEncoder().encode(session, "abc".getBytes("UTF-8"), session.getEncoderOutput());
        IoBuffer out = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[out.remaining()];
        out.get(bytes);
        assertArrayEquals(new byte[] {6, 0, 0, 0, 0x31, 0x59, 0x57, 0x4A, 0x6A, 0}, bytes);
    }

    @Test
    public void decoderGivesAPacketOnlyForAWholeFrame() throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        FrameDecoder decoder = new FrameDecoder();
        IoBuffer frame = IoBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(4).put((byte) 86).put(new byte[] {1, 2, 3}).flip();
        decoder.decode(session, frame.getSlice(0, 6), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        decoder.decode(session, frame, session.getDecoderOutput());
        Packet packet = (Packet) session.getDecoderOutputQueue().poll();
        assertEquals(86, packet.getType());
        assertArrayEquals(new byte[] {1, 2, 3}, packet.getPayload());
    }
}
