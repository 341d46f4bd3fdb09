/*
 * Relays download events to the listener held by versionManager: progress passes straight through,
 * a success hands on the result's JSON text, and any error becomes onFailed without its status or
 * message.
 */
package com.xy.gl.http;

import com.xy.net.HttpResponseHandler;

import org.json.JSONObject;

class DownloadResponseHandler implements HttpResponseHandler {

    VersionManager versionManager;

    @Override
    public void onProgress(int progress) {

        versionManager.mListener.onProgress(progress);
    }

    @Override
    public void onSuccess(JSONObject result) {

        versionManager.mListener.onSuccess(result.toString());
    }

    @Override
    public void onError(int statusCode, String error) {

        versionManager.mListener.onFailed();
    }


}
