package com.zalravel.tpms;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson mapper shared by the messaging model; ObjectMapper is thread-safe once set up.
 */
public class MessagingJsonMapper extends ObjectMapper {

    private static final long serialVersionUID = 1L;

    private static final MessagingJsonMapper INSTANCE = new MessagingJsonMapper();

    private MessagingJsonMapper() {
    }

    public static MessagingJsonMapper getInstance() {
        return INSTANCE;
    }
}
