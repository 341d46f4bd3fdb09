/*
 * Closes the SysAlertDialog loading dialog whenever it receives a broadcast, whatever the intent
 * carries.
 */
package com.xy.gl.activity.home.consult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.utils.SysAlertDialog;

//处理短信接收者情况
class DeliveredReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SysAlertDialog.cancelLoadingDialog();
    }
}
