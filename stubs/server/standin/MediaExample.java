// Example (test scope, not in the app): starts the stand-in media server, connects com.dalravik's
// MediaClient to it with the video and audio decode threads, and prints what the SdkHandle receives.
// main runs it inside Robolectric's Android sandbox, since the library logs through android.util.Log.
package standin;

import com.dalravik.DecodeThread;
import com.dalravik.FrameQueue;
import com.dalravik.MediaClient;
import com.dalravik.PacketQueue;
import com.dalravik.VideoDecodeThread;
import com.qly.SdkHandle;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaExample {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(MediaExample.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MediaServer server = new MediaServer(0);
        server.videoFrames = 8;
        server.start();

        SdkHandle handle = new SdkHandle() {
            public void videoDataCallback(byte[] data, int length, long timestamp, int width, int height,
                    String frameType) {
                System.out.println("video: " + width + "x" + height + ", " + length + " bytes RGB565, frame "
                        + frameType + ", timestamp " + timestamp);
            }

            public void audioDataCallback(byte[] pcm, int length, int sampleRate, int channels) {
                System.out.println("audio: " + length + " bytes PCM, " + sampleRate + " Hz, " + channels + " ch");
            }
        };
        PacketQueue videoQueue = new PacketQueue();
        FrameQueue audioQueue = new FrameQueue();
        VideoDecodeThread video = new VideoDecodeThread(handle, videoQueue);
        DecodeThread audio = new DecodeThread(audioQueue, handle);
        video.startDecoding();
        audio.startDecoding();

        MediaClient client = new MediaClient(videoQueue, audioQueue);
        client.connect(MediaServer.HOST, server.getPort(), "7001", false);
        Thread.sleep(2500);

        client.reset();
        video.stopDecoding();
        audio.stopDecoding();
        server.stop();
        System.out.println("server saw logins " + server.logins + " and sent:");
        synchronized (server.sent) {
            for (MediaServer.Sent s : server.sent) {
                System.out.println("  " + s);
            }
        }
    }
}
