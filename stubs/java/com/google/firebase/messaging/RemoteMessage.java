/*
 * Holds a sender, a message id, a data map and a notification. In this stub the Builder's
 * recipient becomes getFrom, the data map is a copy wrapped as unmodifiable, and no notification
 * is ever set, so getNotification gives null.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage (not served here): the getters the app calls, and the
 * Builder to make one. A data message has no Notification.
 */
public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String from, String messageId, Map<String, String> data, Notification notification) {
        this.from = from;
        this.messageId = messageId;
        this.data = Collections.unmodifiableMap(data);
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();
        private String messageId;

        public Builder(String to) {
            this.to = to;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, messageId, new HashMap<>(data), null);
        }
    }

    /** The notification part of a message; the getters the app logs. */
    public static class Notification {
        private String title;
        private String body;
        private String[] titleLocArgs;
        private String titleLocKey;
        private String[] bodyLocArgs;
        private String bodyLocKey;
        private String clickAction;
        private String color;
        private String icon;
        private String sound;
        private String tag;

        public String getTitle() { return title; }
        public String getBody() { return body; }
        public String[] getTitleLocalizationArgs() { return titleLocArgs; }
        public String getTitleLocalizationKey() { return titleLocKey; }
        public String[] getBodyLocalizationArgs() { return bodyLocArgs; }
        public String getBodyLocalizationKey() { return bodyLocKey; }
        public String getClickAction() { return clickAction; }
        public String getColor() { return color; }
        public String getIcon() { return icon; }
        public String getSound() { return sound; }
        public String getTag() { return tag; }
    }
}
