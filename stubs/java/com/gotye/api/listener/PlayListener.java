// Stand-in for the Gotye SDK: voice-message playback events.
package com.gotye.api.listener;

import com.gotye.api.GotyeMessage;

public interface PlayListener extends GotyeListener {
    void onPlayStart(int code, GotyeMessage message);

    void onPlayStartReal(int code, long roomId, String who);

    void onPlaying(int code, int position);

    void onPlayStop(int code);
}
