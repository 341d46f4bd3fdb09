/*
 * Builds dialogs in code around AlertDialog, Dialog, the date and time pickers and
 * ExtProgressDialog. The only shared state is the loading dialog: one static reference that is
 * read and changed only on the main thread through runOnMain. Because of this, show and cancel
 * requests from any thread run in the order they were posted, and a new loading dialog first
 * dismisses the old one. showAutoHideDialog also goes through the main handler. The other show
 * methods build and show at once, so they need a thread that can show UI, normally the main
 * thread.
 */
package com.xy.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.ui.ExtProgressDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 系统对话框: 提示框、加载框 (同一时间一个)、自动消失的提示、列表菜单、进度框、日期时间选择和输入框.
 * 都用代码构建, 不用布局文件.
 */
public class SysAlertDialog {
    /**
     * Handler on the main looper, used both to move work off other threads and to time the
     * auto-hide dismissal.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The loading dialog currently shown, or null; at most one exists at a time.
     */
    private static Dialog sLoadingDialog;

    /** 取消的接口 */
    public interface CancelListener {
        void cancel();
    }

    /** 带文字结果的按钮回调 (日期时间、输入框) */
    public interface OnDialogTextClickListener {
        /**
         * text is the formatted date or time, or the input box content. dialog and which belong to
         * the pressed positive button; in the date-with-time case that is still the date dialog's
         * button.
         */
        void onClick(DialogInterface dialog, int which, String text);
    }

    /** 建一个提示框 (不显示); 空的按钮文字不显示该按钮, 没有监听的按钮只关闭对话框 */
    public static Dialog createAlertDialog(Context context, String title, String message,
                                           String positive, DialogInterface.OnClickListener positiveListener,
                                           String negative, DialogInterface.OnClickListener negativeListener,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        // cancelable controls the back key. The cancel listener runs only when the dialog is
        // cancelled, not when a button closes it.
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelListener);
        return builder.create();
    }

    /** 显示提示框 */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String positive, DialogInterface.OnClickListener positiveListener,
                                         String negative, DialogInterface.OnClickListener negativeListener) {
        // Always cancelable and without a cancel listener; use createAlertDialog for a dialog the
        // user must not back out of.
        Dialog dialog = createAlertDialog(context, title, message, positive, positiveListener,
                negative, negativeListener, true, null);
        dialog.show();
        return dialog;
    }

    /** 显示加载框; 已有的加载框先关闭 */
    public static void showLoadingDialog(final Context context, final String message) {
        // Runs on the main thread so that sLoadingDialog is touched only there. Called from a
        // worker, it is posted and shows after the main thread's current work.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Dismissing the old dialog first keeps a single loading dialog; calling again
                // with new text replaces the whole dialog.
                dismissLoading();
                Dialog dialog = new Dialog(context);
                // The no-title feature must be requested before setContentView, or Android throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Sixteen dp of padding, for example 32 px at density 2.
                int pad = DisplayUtil.dip(context, 16);
                LinearLayout layout = new LinearLayout(context);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(pad, pad, pad, pad);
                layout.addView(new ProgressBar(context));
                TextView text = new TextView(context);
                text.setPadding(pad, 0, 0, 0);
                text.setText(message);
                layout.addView(text);
                dialog.setContentView(layout);
                // Outside touches don't close it, but back still cancels it because cancelable
                // keeps its default. sLoadingDialog then keeps the reference until the next show
                // or cancel clears it.
                dialog.setCanceledOnTouchOutside(false);
                sLoadingDialog = dialog;
                dialog.show();
            }
        });
    }

    /** 关闭加载框 */
    public static void cancelLoadingDialog() {
        // Posted when called off the main thread, so a cancel issued after a show from the same
        // worker runs after that show.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Must run on the main thread; it is reached only through runOnMain.
     */
    private static void dismissLoading() {
        if (sLoadingDialog != null) {
            try {
                sLoadingDialog.dismiss();
            } catch (RuntimeException e) {
                // 所在的界面已经关闭
            }
            // Cleared even when dismiss threw, so the dead dialog isn't dismissed a second time.
            sLoadingDialog = null;
        }
    }

    /** 显示一会儿就自动关闭的提示; duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG */
    public static void showAutoHideDialog(final Context context, final String title, final String message,
                                          final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Without buttons, back or an outside touch can close it early; the delayed
                // dismiss then has no effect on the already dismissed dialog.
                final Dialog dialog = createAlertDialog(context, title, message, null, null, null, null, true, null);
                dialog.show();
                // LENGTH_LONG gives 3500 ms; any other value, for example LENGTH_SHORT (0), gives
                // 2000 ms.
                sMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                        } catch (RuntimeException e) {
                            // 所在的界面已经关闭
                        }
                    }
                }, duration == Toast.LENGTH_LONG ? 3500 : 2000);
            }
        });
    }

    /** 列表菜单, 点中的序号交给 listener */
    public static Dialog showListviewAlertMenu(Context context, String title, String[] items,
                                               DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // With setItems, a tap passes the item index as which and then closes the dialog.
        builder.setItems(items, listener);
        Dialog dialog = builder.create();
        // A tap outside closes the menu without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /** 选择框, 同列表菜单 */
    public static Dialog showSelectDialog(Context context, String title, String[] items,
                                          DialogInterface.OnClickListener listener) {
        return showListviewAlertMenu(context, title, items, listener);
    }

    /** 进度框 (0-100 由调用方 setMax/setProgress); indeterminate 不支持, 总是显示进度条 */
    public static ExtProgressDialog showProgressDialog(Context context, String message, boolean indeterminate,
                                                       boolean cancelable,
                                                       DialogInterface.OnCancelListener cancelListener) {
        ExtProgressDialog dialog = new ExtProgressDialog(context);
        dialog.setMessage(message);
        // The cancel listener runs only when the dialog is cancelled (back key while cancelable),
        // not when the caller dismisses it.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 日期 (withTime 时再选时间) 选择, 确定后把 "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm" 交给 listener.
     * date 为初始日期, 不能解析时用当前时间.
     */
    public static Dialog showAlertDateTimeDialog(final Context context, String title, String date,
                                                 final String positive, final OnDialogTextClickListener listener,
                                                 final String negative, DialogInterface.OnClickListener negativeListener,
                                                 final boolean withTime) {
        // The calendar starts at the current time and is replaced by date whenever
        // DateTimeUtils.StrToDate returns one. The time picker also starts from this calendar, so
        // its hour and minute come from date when it is parsed.
        final Calendar calendar = Calendar.getInstance();
        Date init = DateTimeUtils.StrToDate(date);
        if (init != null) {
            calendar.setTime(init);
        }
        // The date-set listener is null; the result is instead read from the picker in the
        // positive button's handler. Calendar.MONTH counts from 0, like the picker.
        final DatePickerDialog dialog = new DatePickerDialog(context, null, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // Replaces the dialog's own positive button, so both the label and the handling come from
        // the caller.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface d, final int which) {
                DatePicker picker = dialog.getDatePicker();
                picker.clearFocus();
                // Picker months count from 0, hence the +1: month 0 with day 5 gives "-01-05"
                // after the padded year.
                final String day = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(),
                        picker.getMonth() + 1, picker.getDayOfMonth());
                // Without time, the listener receives the date at once.
                if (!withTime) {
                    if (listener != null) listener.onClick(d, which, day);
                    return;
                }
                // With time, the date dialog closes and a 24-hour time picker opens. Its result is
                // appended as " HH:mm", for example hour 9 and minute 5 give " 09:05".
                TimePickerDialog time = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
                        // d and which still belong to the date dialog's positive button, and that
                        // dialog is already closed.
                        if (listener != null) {
                            listener.onClick(d, which, day + String.format(Locale.US, " %02d:%02d", hour, minute));
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                // Cancelling at the time step only closes the picker: the listener gets nothing,
                // even though a date was chosen, and negativeListener is not called.
                time.setButton(DialogInterface.BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener) null);
                time.show();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeListener);
        dialog.show();
        return dialog;
    }

    /** 输入框, 确定后把输入的文字交给 listener */
    public static Dialog showAlertEditInputBoxDialog(Context context, String title, String hint, String text,
                                                     String positive, final OnDialogTextClickListener listener,
                                                     String negative, DialogInterface.OnClickListener negativeListener) {
        // A given text fills the box with the cursor at its end, so typing continues after it.
        final EditText edit = new EditText(context);
        edit.setHint(hint);
        if (text != null) {
            edit.setText(text);
            edit.setSelection(text.length());
        }
        LinearLayout layout = new LinearLayout(context);
        int pad = DisplayUtil.dip(context, 16);
        // Padding is 16 dp on the left and right, 8 dp on top and none below; for example 32, 16,
        // 32 and 0 px at density 2.
        layout.setPadding(pad, pad / 2, pad, 0);
        layout.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setView(layout);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is handed over exactly as typed, without trimming, and may be empty.
                if (listener != null) listener.onClick(dialog, which, edit.getText().toString());
            }
        });
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * On the main thread the work runs before this call returns. From any other thread it is
     * posted and runs later, in posting order.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
