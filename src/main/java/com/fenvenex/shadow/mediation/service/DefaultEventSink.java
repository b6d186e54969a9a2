package com.fenvenex.shadow.mediation.service;

import com.fenvenex.shadow.mediation.api.EventSink;

public class DefaultEventSink implements EventSink {
}
