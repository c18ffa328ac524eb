package com.draleto.mermaidspremium;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
