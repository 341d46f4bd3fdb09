/*
 * Holds one sent text message with its student ID. Once sending succeeds, it opens
 * AddCallBackRecordActivity with the message, student ID and current time, then unregisters its
 * receiver.
 */
package com.xy.gl.activity.home.consult;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.xy.utils.DateTimeUtils;

public class SendMessage {

    private Activity context;
    /**
     * Must be given the registered receiver before updateStatus runs, because updateStatus
     * unregisters it.
     */
    BroadcastReceiver receiver;
    private String studentID;
    private String stringMsg;
    private String endTime;

    public SendMessage(Activity context, String studentID, String stringMsg) {
        this.context = context;
        this.studentID = studentID;
        this.stringMsg = stringMsg;
    }

    public void updateStatus(){
        // The end time is taken when updateStatus is called, not when the object is built.
        endTime=DateTimeUtils.getCurrentDate();
        Intent intent = new Intent();
        intent.setClass(context, AddCallBackRecordActivity.class);
        intent.putExtra("MSG",stringMsg);
        intent.putExtra("endTime",endTime);
        intent.putExtra("call_Back_TypeID",studentID);
        intent.getIntExtra("media_type",0);
        intent.putExtra("call_Back_Action_type",false);
        // The result comes back to this activity's onActivityResult under request code 140.
        context.startActivityForResult(intent, 140);

        context.unregisterReceiver(receiver);
    }
}
