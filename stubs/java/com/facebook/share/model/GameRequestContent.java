// Stand-in for the Facebook SDK: a game request (message and recipients, kept as given).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameRequestContent {
    private final String message;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        recipients = builder.recipients == null ? new ArrayList<String>() : new ArrayList<String>(builder.recipients);
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return Collections.unmodifiableList(recipients);
    }

    @Override
    public String toString() {
        return "GameRequestContent{" + message + ", " + recipients + "}";
    }

    public static class Builder {
        private String message;
        private List<String> recipients;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
