/*
 * Receives each request's outcome, tagged with its action number.
 */
package com.xy.gl.http;

public interface OnHttpRequestCallback {

    public void onSuccess(int action, Object o);

    public void onFailure(int action, Object o);

    public void onProgress(int action,int progress);
}
