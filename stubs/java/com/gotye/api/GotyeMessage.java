// Stand-in for the Gotye SDK: a text or voice message with the sender's extra data.
package com.gotye.api;

public class GotyeMessage {
    private static long sNextId = 1;

    private final long id;
    private final GotyeMessageType type;
    private final GotyeUser sender;
    private final GotyeChatTarget receiver;
    private final String text;
    private final GotyeMedia media;
    private final long date;
    private byte[] extraData = new byte[0];

    private GotyeMessage(GotyeMessageType type, GotyeUser sender, GotyeChatTarget receiver, String text, GotyeMedia media) {
        synchronized (GotyeMessage.class) {
            id = sNextId++;
        }
        this.type = type;
        this.sender = sender;
        this.receiver = receiver;
        this.text = text;
        this.media = media;
        this.date = System.currentTimeMillis() / 1000;
    }

    public static GotyeMessage createTextMessage(GotyeUser sender, GotyeChatTarget receiver, String text) {
        return new GotyeMessage(GotyeMessageType.GotyeMessageTypeText, sender, receiver, text, null);
    }

    public static GotyeMessage createAudioMessage(GotyeUser sender, GotyeChatTarget receiver, int durationMs) {
        return new GotyeMessage(GotyeMessageType.GotyeMessageTypeAudio, sender, receiver, null, new GotyeMedia(durationMs));
    }

    public long getId() {
        return id;
    }

    public GotyeMessageType getType() {
        return type;
    }

    public GotyeUser getSender() {
        return sender;
    }

    public GotyeChatTarget getReceiver() {
        return receiver;
    }

    public String getText() {
        return text;
    }

    public GotyeMedia getMedia() {
        return media;
    }

    public long getDate() {
        return date;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public void putExtraData(byte[] data) {
        extraData = data == null ? new byte[0] : data.clone();
    }
}
