package com.xy.gl.http;

public class URLConstants {
}
