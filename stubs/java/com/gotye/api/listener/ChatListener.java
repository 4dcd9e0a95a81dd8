// Stand-in for the Gotye SDK: message and voice-talk events.
package com.gotye.api.listener;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;

import java.util.List;

public interface ChatListener extends GotyeListener {
    void onSendMessage(int code, GotyeMessage message);

    void onReceiveMessage(GotyeMessage message);

    void onDownloadMediaInMessage(int code, GotyeMessage message);

    void onReport(int code, GotyeMessage message);

    void onStartTalk(int code, boolean isRealTime, int talkMode, GotyeChatTarget target);

    void onStopTalk(int code, GotyeMessage message, boolean isVoiceReal);

    void onDecodeMessage(int code, GotyeMessage message);

    void onGetMessageList(int code, List<GotyeMessage> list);

    void onOutputAudioData(byte[] data);
}
