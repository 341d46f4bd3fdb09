/*
 * Callbacks for page-wise list loading: page start and finish, individual loaded objects, and
 * errors carrying a page flag, id and message.
 */
package com.xy.gl.http;

public interface OnListInfoItemLoadListener {

    public void onGetPageStart();

    public void onGetPageFinish(boolean success);

    /**
     * 获取对象后，放到适配器，刷新列表
     *
     * @param obj
     */
    public void onGetItem(Object obj);

    public void onError(boolean isGetPageError, int errorID, String errorMsg);
}
