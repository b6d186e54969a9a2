package com.fenvenex.shadow.mediation.service;

public class DefaultStatsRecorder implements StatsRecorder {
}
