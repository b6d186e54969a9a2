/*
 * Stand-in for the push service SDK's pass-through message (com.my.sdk, served by no registry):
 * the service's id of the message and the text the sender put in it.
 */
package com.my.sdk.stpush.open.message;

import java.io.Serializable;

public class STPenetrateMessage implements Serializable {

    private final String messageId;
    private final String content;

    public STPenetrateMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
