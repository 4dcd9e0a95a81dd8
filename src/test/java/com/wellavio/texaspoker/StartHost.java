package com.wellavio.texaspoker;

import android.app.Activity;

import com.wellavio.texaspoker.ui.StartAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The program's start command (see README): starts the stand-in server, launches StartAcitivity
 * as a phone would, runs the main looper and prints what the screen shows whenever it changes,
 * until -Drun.seconds have passed. Not part of the test suite (no Test in its name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartHost {
    @Test
    public void run() throws Exception {
        Host.startServer();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 60);
        Host.launch(StartAcitivity.class);
        String last = "";
        while (System.currentTimeMillis() < end) {
            Host.run(250);
            Activity top = Host.top();
            List<String> texts = Host.screenTexts();
            String now = (top == null ? "-" : top.getClass().getSimpleName()) + ": " + texts;
            if (!now.equals(last)) {
                System.out.println("[screen] " + now);
                last = now;
            }
        }
    }
}
