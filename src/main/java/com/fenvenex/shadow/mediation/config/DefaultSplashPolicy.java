package com.fenvenex.shadow.mediation.config;

public class DefaultSplashPolicy implements SplashPolicy {
}
