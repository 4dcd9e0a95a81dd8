// Stand-in for the Gotye SDK: kinds of messages.
package com.gotye.api;

public enum GotyeMessageType {
    GotyeMessageTypeText,
    GotyeMessageTypeImage,
    GotyeMessageTypeAudio,
    GotyeMessageTypeUserData
}
