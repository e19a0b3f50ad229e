/*
 * Mutable holder that pairs a recipient with a message type, set and read only through its
 * accessors, with no checks on either value.
 */
package com.zalravel.tpms.usermgmt.model;

public class GenericMailContract {

    private String sendTo;
    private String messageType;

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(final String sendTo) {
        this.sendTo = sendTo;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(final String messageType) {
        this.messageType = messageType;
    }
}
