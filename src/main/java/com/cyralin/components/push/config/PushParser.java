package com.cyralin.components.push.config;

/**
 * Turns the text of a pass-through message into a bean; the app hands its own in
 * (PushController.setParser).
 */
public interface PushParser {
    <T> T parse(String str, Class<T> cls);
}
