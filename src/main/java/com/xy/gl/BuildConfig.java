package com.xy.gl;

public final class BuildConfig {
}
