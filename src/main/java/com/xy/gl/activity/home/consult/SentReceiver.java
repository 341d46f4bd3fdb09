/*
 * Reads the result code of a send broadcast. On success it closes the loading dialog, shows a
 * success toast and lets SendMessage record the callback. Each failure code shows a failure toast
 * and closes the dialog.
 */
package com.xy.gl.activity.home.consult;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.xy.utils.SysAlertDialog;

//处理短信发送者情况
class SentReceiver extends BroadcastReceiver {
    /**
     * Must be set before a RESULT_OK broadcast arrives, because that case calls updateStatus on
     * it.
     */
    SendMessage sendMessage;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Result codes with no case of their own, such as RESULT_ERROR_NO_SERVICE, show a failure
        // message and close the loading dialog.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Log.e("jdoe", "RESULT_OK");
                SysAlertDialog.cancelLoadingDialog();
                Toast.makeText(context, "短信发送成功！", Toast.LENGTH_SHORT).show();
                // This opens the record activity and unregisters the receiver. It happens only on
                // success, so a failed send leaves the receiver registered.
                sendMessage.updateStatus();
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toast.makeText(context, "短信发送失败！", Toast.LENGTH_SHORT).show();
                SysAlertDialog.cancelLoadingDialog();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(context, "短信发送失败！", Toast.LENGTH_SHORT).show();
                Log.e("jdoe", "RESULT_ERROR_RADIO_OFF");
                SysAlertDialog.cancelLoadingDialog();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toast.makeText(context, "短信发送失败！未提供pdu", Toast.LENGTH_SHORT).show();
                SysAlertDialog.cancelLoadingDialog();
                break;
            default:
                Toast.makeText(context, "短信发送失败！", Toast.LENGTH_SHORT).show();
                SysAlertDialog.cancelLoadingDialog();
                break;
        }
    }
}
