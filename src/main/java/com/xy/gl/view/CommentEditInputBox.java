/*
 * A comment composer shown as a full-width dialog anchored to the bottom of the screen. It accepts
 * typed text with optional images, or a voice clip recorded by pressing and holding. onCreate
 * finds the views and routes clicks through cmtListener to the mode switch, the send logic or the
 * image panel toggle. Touches that no view consumes reach onTouchEvent, which drives recording
 * through SoundMeter and the shared mHandler. Picking images, taking photos and asking for
 * permissions start activities on the host Activity with request codes 101, 111, 112 and 115. Each
 * finished comment goes to OnPublicInputBoxClickListener.inputTextContent as a CommentInfoModel.
 */
package com.xy.gl.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.adapter.other.DragGridImageAdapter;
import com.xy.gl.model.class_circle.CommentInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.SoundMeter;
import com.xy.gl.util.UserUtils;
import com.xy.gl.util.XYSoundHint;
import com.xy.ui.DragableGridView;
import com.xy.ui.ExtButton;
import com.xy.ui.ExtEditText;
import com.xy.utils.BitmapUtils;
import com.xy.utils.CameraUtils;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Dialog for editing comment
 *
 */
public class CommentEditInputBox extends Dialog  {
    /**
     * Must be an Activity: the permission, picker, camera and pager launches cast it to call
     * startActivityForResult.
     */
    private Context mContext;
    private OnPublicInputBoxClickListener m_listener;
    private DialogInterface.OnCancelListener mCancelListener;
    private LinearLayout m_llCommentReply, m_llContent;
    private ExtEditText m_etContent;
    private TextView m_tvSendVoice;
    private RelativeLayout m_rlCommentImagesList;
    private DragableGridView m_gvCommentImages;
    private View m_voiceRcdHintWindow;
    private LinearLayout m_llRcdHintStart, m_llRcdHintDelete, m_llRcdHintLoading, m_llRcdHintTooshort;
    private DragGridImageAdapter m_gridImageAdapter;
    private ImageView m_ivMeasureVolume;
    private ExtButton m_btnSend;
    private TextImageView m_tivSelectedImage, m_tivVoiceOrkeyboard;
    /**
     * Filled in lazily by the runnable that enableKeyboard posts, so it is still null until that
     * runnable has run after onCreate.
     */
    private InputMethodManager imm;
    /**
     * Kept so a hint set before onCreate is applied once the edit field exists.
     */
    private String hintText;
    /**
     * Set when a press lasts under 1000 ms and cleared 500 ms later; while it is true, the delayed
     * recording start skips calling start().
     */
    private boolean isShosrt = false;
    /**
     * True while the dialog is in voice mode; onTouchEvent and onSwitchVoice both branch on it.
     */
    private boolean btn_vocie = false;
    private String mText;
    /**
     * Wall-clock milliseconds of the press and the release; their difference becomes the voice
     * clip length.
     */
    private long startVoiceT, endVoiceT;
    /**
     * Bound to the looper of the thread that builds the dialog. It runs the delayed recording
     * start, the too-short reset and the volume poll, and all of these are dropped by
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler();
    /**
     * One fixed temp path, comment_audio.amr, reused for every recording; each new recording
     * overwrites the last one.
     */
    private File commVociefile;
    /**
     * Camera output target; each camera request gives it a new UUID-based name.
     */
    private File imageFile;
    /**
     * Only the value 3 is tested. It means digits only, at most 3 characters, large text, no voice
     * toggle, no emoji filtering and no audio file setup.
     */
    private int operateType;
    public Typeface fontFace;
    private int MAX_IMAGE_NUM = 9;
    /**
     * Called by ExtEditText before the input method sees a key. On back, it closes the dialog and
     * reports a cancel to mCancelListener.
     */
    private ExtEditText.OndispatchKeyEventPreIme dispatchKeyEventPreIme = new ExtEditText.OndispatchKeyEventPreIme() {
        @Override
        public void dispatchKeyEventPreIme(KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                CommentEditInputBox.this.dismiss();
                if (mCancelListener != null){
                    mCancelListener.onCancel(CommentEditInputBox.this);
                }
            }
        }
    };

    /**
     * Deletes any leftover recording, except when type is 3; in that mode commVociefile stays
     * null.
     */
    public CommentEditInputBox(Context context, int type, String text) {
        super(context, R.style.editInputStyle);
        mContext = context;
        operateType = type;
        mText = text;
        fontFace = CRMUtils.getFontFace();
        if(type != 3){
            commVociefile = new File(PathUtils.getInstance().getXYTempPath() + "/comment_audio.amr");
            if (commVociefile.exists())
                commVociefile.delete();
        }
    }

    /**
     * @param context
     * @param text
     */
    public CommentEditInputBox(Context context, String text) {
        // Leaves operateType at 0, so the dialog behaves like the non-numeric mode with voice, and
        // it clears the leftover recording.
        super(context, R.style.editInputStyle);
        mContext = context;
        mText = text;
        fontFace = CRMUtils.getFontFace();
        commVociefile = new File(PathUtils.getInstance().getXYTempPath() + "/comment_audio.amr");
        if (commVociefile.exists()) {
            commVociefile.delete();
        }
    }

    /**
     * Set this before the user can send, because onSend and the voice release call it directly;
     * dismiss resets it to null.
     */
    public void setOnPublicInputBoxClickListener(OnPublicInputBoxClickListener lis) {
        m_listener = lis;
    }

    @Override
    public void setOnCancelListener(OnCancelListener lis) {
        // The listener is kept only in mCancelListener and never passed to super, so Dialog's own cancel
        // paths do not call it; the back-key handler above does.
        mCancelListener = lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.comment_edit_input_box, null);
        setContentView(view);

        // Called before any view is looked up. m_rlCommentImagesList is still null here, so
        // enableKeyboard goes on to post its keyboard runnable, which runs after onCreate returns.
        showSubmitCmtDialog();
        m_llCommentReply = (LinearLayout) view.findViewById(R.id.ll_comment_reply);
        m_btnSend = (ExtButton) view.findViewById(R.id.btn_send_comment);
        m_tivVoiceOrkeyboard = (TextImageView) view.findViewById(R.id.tiv_voice_or_keyboard);
        m_tivVoiceOrkeyboard.setTypeface(fontFace);
        m_tivVoiceOrkeyboard.enableExtState(true);

        // Numeric mode has no voice input, so the voice/keyboard toggle is hidden.
        if(operateType == 3){
            m_tivVoiceOrkeyboard.setVisibility(View.GONE);
        }else{
            m_tivVoiceOrkeyboard.setVisibility(View.VISIBLE);
        }

        m_llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        m_tivSelectedImage = (TextImageView) view.findViewById(R.id.tiv_selected_image);
        m_tivSelectedImage.setTypeface(fontFace);
        m_tivSelectedImage.enableExtState(true);
        // Applies any value given to setSelectedImage before creation; with the default false, the
        // image button is hidden.
        setSelectedImage(isSelectedImage);
        m_etContent = (ExtEditText) view.findViewById(R.id.et_content);
        setEditHint(hintText);
        // Numeric mode: 3 digits at most, shown at 50dip.
        if(operateType == 3){
            m_etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            m_etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            m_etContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,50);
        }
        m_etContent.setDrawable(false);
        m_tvSendVoice = (TextView) view.findViewById(R.id.tv_send_voice);

        m_rlCommentImagesList = (RelativeLayout) view.findViewById(R.id.rl_comment_images_list);
        // The image panel starts hidden and is opened only through the image button.
        m_rlCommentImagesList.setVisibility(View.GONE);
        m_gvCommentImages = (DragableGridView) view.findViewById(R.id.draggable_gv_images_comment);
        // lookGridImage treats an empty path in the last cell as the add slot that opens the
        // picker menu.
        m_gvCommentImages.setLastInsertAdd(true);
        m_gvCommentImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lookGridImage(position);
            }
        });
        m_gridImageAdapter = new DragGridImageAdapter(mContext);
        m_gvCommentImages.setAdapter(m_gridImageAdapter);
        m_gridImageAdapter.setMaxImageNum(MAX_IMAGE_NUM);

        m_voiceRcdHintWindow = view.findViewById(R.id.ll_voice_rcd_hint_window);
        // Hidden until a voice press begins in onTouchEvent.
        m_voiceRcdHintWindow.setVisibility(View.GONE);
        m_ivMeasureVolume = (ImageView) view.findViewById(R.id.iv_measure_volume);
        m_llRcdHintStart = (LinearLayout) view.findViewById(R.id.ll_rcd_hint);
        m_llRcdHintDelete = (LinearLayout) view.findViewById(R.id.ll_delete_rcd);
        m_llRcdHintLoading = (LinearLayout) view.findViewById(R.id.ll_rcd_hint_loading);
        m_llRcdHintTooshort = (LinearLayout) view.findViewById(R.id.ll_rcd_hint_tooshort);

        // Created here and not in a constructor, so dismiss checks for null before stopping it.
        mSensor = new SoundMeter();

        if (!TextUtils.isEmpty(mText)) {
            m_etContent.setText("" + mText);
        }

        m_tivVoiceOrkeyboard.setOnClickListener(cmtListener);
        m_btnSend.setOnClickListener(cmtListener);
        m_tivSelectedImage.setOnClickListener(cmtListener);
        m_etContent.setDispatchKeyEventPreIme(dispatchKeyEventPreIme);

        // On finger-up, once the input method is active, the image panel is closed and the
        // keyboard is shown. Returning false lets the EditText still handle the touch itself, for
        // example to place the cursor.
        m_etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(imm.isActive()){
                        m_tivSelectedImage.setSelected(false);
                        m_tivSelectedImage.setTextColor(mContext.getResources().getColor(R.color.text_little_gray_to_little_blue));
                        m_rlCommentImagesList.setVisibility(View.GONE);
                        imm.showSoftInput(m_etContent, InputMethodManager.SHOW_FORCED);
                    }
                }
                return false;
            }
        });
        m_etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unless isEnabledSend forces it on, the send button follows whether the field has
				// any text.
				if (!isEnabledSend) {
					m_btnSend.setEnabled(s.length() > 0);
				}
				// The length is measured with Utils.calculateWeiboLength. Text that goes past 198,
				// for example after a paste, shows a warning and is cut back to 198.
				if(Utils.calculateWeiboLength(m_etContent.getText().toString()) > 198) {
                    SysAlertDialog.showAutoHideDialog(getContext(), "", "字数超出限制", Toast.LENGTH_SHORT);
					Utils.cutToWeiboLength(m_etContent, 198, false);
				}
			}
		});
    }

    /**
     * 按钮监听
     */
    private View.OnClickListener cmtListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tiv_voice_or_keyboard:
                    onSwitchVoice();
                    break;
                case R.id.btn_send_comment:
                    onSend();
                    break;
                case R.id.tiv_selected_image:
                    // If the button is selected but the panel is hidden, it stays selected and the
                    // panel reopens; otherwise the selection flips. Example: not selected leads to
                    // selected, panel shown and keyboard hidden; selected with the panel shown
                    // leads to not selected, panel hidden and keyboard shown.
                    if(m_tivSelectedImage.isSelected() && m_rlCommentImagesList.getVisibility() == View.GONE) {
                        m_tivSelectedImage.setSelected(true);
                    }else{
                        m_tivSelectedImage.setSelected(!m_tivSelectedImage.isSelected());
                    }
                    m_tivSelectedImage.setTextColor(getContext().getResources().getColor(m_tivSelectedImage.isSelected() ?
                            R.color.text_little_blue_to_little_gray : R.color.text_little_gray_to_little_blue));
                    m_rlCommentImagesList.setVisibility(m_tivSelectedImage.isSelected() ? View.VISIBLE : View.GONE);
                    // imm can still be null if the posted keyboard runnable has not run yet; in
                    // that case only the panel changes.
                    if (imm != null) {
                        if(!m_tivSelectedImage.isSelected()){
                            m_etContent.requestFocus();
                            imm.showSoftInput(m_etContent, InputMethodManager.SHOW_FORCED);
                        } else {
                            // 隐藏键盘
                            m_etContent.clearFocus();
                            imm.hideSoftInputFromWindow(m_etContent.getApplicationWindowToken(), 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 切换输入状态
     */
    private void onSwitchVoice() {
        // Typed text is cleared on every switch, in either direction.
        if (m_etContent.getText() != null){
            m_etContent.setText("");
        }
        // Fresh params with no rules; the voice branch adds ALIGN_PARENT_BOTTOM, and the keyboard
        // branch sets them plain, which drops that rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(!btn_vocie){
            if(imm.isActive(m_etContent))
            {
                m_etContent.clearFocus();
                imm.hideSoftInputFromWindow(m_etContent.getWindowToken(), 0);
            }
            // Without RECORD_AUDIO, PermissionsActivity is started with code 101 and the dialog
            // stays in text mode, so after a grant the toggle must be tapped again.
            if (AndPermission.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                m_llCommentReply.setLayoutParams(params);
                m_llContent.setVisibility(View.GONE);
                m_tvSendVoice.setVisibility(View.VISIBLE);
                m_tivVoiceOrkeyboard.setText(R.string.edit_comment_keyboard);
                m_tivSelectedImage.setSelected(false);
                m_tivSelectedImage.setTextColor(getContext().getResources().getColor(R.color.text_little_gray_to_little_blue));
                m_rlCommentImagesList.setVisibility(View.GONE);
                btn_vocie = true;
            }else{
                Intent intent = new Intent(mContext, PermissionsActivity.class);
                intent.putExtra("permissionsArray", new String[]{Manifest.permission.RECORD_AUDIO});
                ((Activity) mContext).startActivityForResult(intent, 101);
            }
        }else{
            // Going back to keyboard mode restores the text row, hides the record button and shows
            // the keyboard.
            m_etContent.requestFocus();
            imm.showSoftInput(m_etContent, InputMethodManager.SHOW_FORCED);
            m_llCommentReply.setLayoutParams(params);
            m_llContent.setVisibility(View.VISIBLE);
            m_tvSendVoice.setVisibility(View.GONE);
            m_tivVoiceOrkeyboard.setText(R.string.edit_comment_voice);
            btn_vocie = false;
        }

    }

    /**
     * When true, the text watcher stops changing the send button's enabled state.
     */
    private boolean isEnabledSend = false;

    private void onSend() {
        String text = m_etContent.getText().toString().trim();
        // Numeric mode keeps the text as typed; the other modes strip emoji first.
        if(operateType != 3) {
            text = CRMUtils.filterEmoji(text);
        }
        // The 198 limit is checked on the raw field text, before trimming, emoji filtering and
        // newline removal.
        if(Utils.calculateWeiboLength(m_etContent.getText().toString()) > 198) {
            SysAlertDialog.showAutoHideDialog(getContext(), "温馨提示", "字数不能超过198个", Toast.LENGTH_SHORT);
            m_etContent.requestFocus();
            return;
        }
        // 1 when any image path is listed, otherwise 0. In type 1 the text is sent along with the
        // images, and it may be empty.
        int type = m_gridImageAdapter.getImagePathList().size() > 0 ? 1 : 0;
        CommentInfoModel commentInfo = new CommentInfoModel();
        // Newlines are removed after the empty check in case 0 is not yet done, so the empty check
        // below sees the text without them.
        text = text.replace("\n", "");
        commentInfo.setCommContent(text);
        commentInfo.setUserID(UserUtils.getInstance().userLoginId(mContext));
        commentInfo.setMediaType(type);
        ArrayList<MediaInfoMode> mediaLists = new ArrayList<MediaInfoMode>();
        MediaInfoMode media = new MediaInfoMode();
        media.setMediaType(type);
        switch (type) {
            case 0:
                // A text-only comment must not be empty after trimming and filtering.
                if(TextUtils.isEmpty(text)) {
                    SysAlertDialog.showAutoHideDialog(getContext(), "温馨提示", "输入的内容不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                break;

            case 1:
                // Empty paths are skipped. A path not ending in upload_comment.jpg is re-encoded
                // with BitmapUtils.getbigImage(path, 500, 500) and saved at quality 100 under a
                // new UUID temp name; camera shots already carry that suffix and are sent as they
                // are.
                for (String pathPic : m_gridImageAdapter.getImagePathList()) {
                    if (TextUtils.isEmpty(pathPic)) continue;
                    if (!pathPic.endsWith("upload_comment.jpg")) {
                        Bitmap cropBm = BitmapUtils.getbigImage(pathPic, 500, 500);
                        pathPic = PathUtils.getInstance().getXYTempPath() + "/" + UUID.randomUUID().toString() + "upload_comment.jpg";
                        BitmapUtils.saveBitmapToFile(cropBm, pathPic, 100);
                        if (cropBm != null) {
                            cropBm.recycle();
                        }
                    }
                    media = new MediaInfoMode();
                    media.setMediaType(type);
                    media.setMediaUrl(pathPic);
                    mediaLists.add(media);
                }
                // All paths were empty, so the source menu is opened instead of sending.
                if(mediaLists.size() <= 0) {
                    SysAlertDialog.showAutoHideDialog(getContext(), "", "尚未选择任何图片", Toast.LENGTH_SHORT);
                    selectEditOptions();
                    return;
                }
                commentInfo.setMediaLists(mediaLists);
                break;
            default:
                break;
        }
        // Delivers the comment; the dialog itself stays open, and closing it is up to the
        // receiver.
        m_listener.inputTextContent(commentInfo);
    }

    /**
     * Index 0 is the photo album and index 1 is the camera, matching the index that
     * selectEditOptions receives.
     */
    String[] editOptions = new String[]{"本地相册", "拍照"};

    /** Single select choice interface */
    private void selectEditOptions() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int r) {
                if(r == 0){
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                }else{
                    requestPermission(Manifest.permission.CAMERA, 1);
                }
            }
        };
        SysAlertDialog.showListviewAlertMenu(mContext, null, editOptions,
                listener);
    }

    /**
     * 请求权限
     * @param type      要请求的权限
     * @param reqCode   判别权限的请求码
     */
    private void requestPermission(String type, int reqCode){
        // reqCode is used only when the permission is already held. Otherwise only
        // PermissionsActivity is started, with the shared code 101, so the chosen action is not
        // resumed from here.
        if (AndPermission.hasPermission(mContext, type)) {
            hasPermissionExecute(reqCode);
        } else {
            Intent intent = new Intent(mContext, PermissionsActivity.class);
            intent.putExtra("permissionsArray", new String[]{type});
            ((Activity) mContext).startActivityForResult(intent, 101);
        }
    }

    /**
     * 拥有权限后执行
     * @param opType
     */
    private void hasPermissionExecute(int opType){
        switch (opType) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(mContext, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 1);
                // Remaining capacity. Example: a count of 4 (three images plus the add slot) gives
                // 9 - 3 = 6 more images, assuming the adapter's MAX_IMAGE_NUM is 9.
                intent.putExtra("max_num", m_gridImageAdapter.MAX_IMAGE_NUM - (m_gridImageAdapter.getCount() - 1));
                intent.putStringArrayListExtra("selected_media_list", m_gridImageAdapter.getImagePathList());
                ((Activity) mContext).startActivityForResult(intent, 112);
                break;
            case 1:
                // The name ends in upload_comment.jpg, so onSend sends this file without
                // re-encoding it.
                imageFile = new File(PathUtils.getInstance().getXYTempPath(), UUID.randomUUID().toString() + "upload_comment.jpg");
                if (imageFile.exists())
                    imageFile.delete();
                CameraUtils.OpenCemaraImage((Activity) mContext, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(mContext, "com.xy.gl.fileprovider", imageFile) : Uri.fromFile(imageFile), 111);
                break;
        }
    }

    /**查看已选图片大图信息*/
    private ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<ExtraLargeImageInfoModel>();

    public void lookGridImage(int position) {
        if (position == m_gridImageAdapter.getCount() - 1 && TextUtils.isEmpty(m_gridImageAdapter.getItem(position))) {
            selectEditOptions();
        }else{
            if (imageInfoList.size() > 0) {
                imageInfoList.clear();
            }
            for (String pic : m_gridImageAdapter.getImagePathList()) {
                ExtraLargeImageInfoModel image = new ExtraLargeImageInfoModel(pic.hashCode(), "file://" + pic);
                imageInfoList.add(image);
            }
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("operate_type", 4);
            intent.putExtra("image_info", imageInfoList);
            intent.putExtra("image_current_index", position);
            ((Activity) mContext).startActivityForResult(intent, 115);
        }
    }

    // 显示键盘
    private void showSubmitCmtDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchors the dialog to the bottom edge at full width before it asks for the keyboard.
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(wl);
        enableKeyboard();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The button's window position is compared with raw event coordinates; posy is the top
        // edge of the record button.
        int[] pos = new int[2];
        m_tvSendVoice.getLocationInWindow(pos);
        int posy = pos[1];
        int posx = pos[0];
        // Text mode: a release above the record button's top edge closes the dialog, and the event
        // is not consumed.
        if(!btn_vocie){
            if (event.getAction() == MotionEvent.ACTION_UP && event.getY() <= posy) {
                dismiss();
            }
            return false;
        }
        //判断设备是否有SD卡
        if(!Environment.getExternalStorageDirectory().exists()) {
            SysAlertDialog.showAutoHideDialog(getContext(), "温馨提示", "当前不存SD卡，无法\n发送语音文件", Toast.LENGTH_SHORT);
            return false;
        }
        int[] lpos = new int[2];
        m_llRcdHintDelete.getLocationInWindow(lpos);
        int lposy = lpos[1];
        int lposx = lpos[0];
        // A press starts recording only when it lands below the top and right of the left edge of
        // the record button.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getY() > posy && event.getX() > posx) {
                XYSoundHint.getInstance().voiceRecord(true);
                m_tvSendVoice.setBackgroundResource(R.drawable.comment_edit_input_box_bg_p);
                m_tvSendVoice.setTextColor(getContext().getResources().getColor(R.color.xy_white));
                m_tvSendVoice.setText("松开\t结束");
                m_voiceRcdHintWindow.setVisibility(View.VISIBLE);
                m_llRcdHintLoading.setVisibility(View.VISIBLE);
                m_llRcdHintStart.setVisibility(View.GONE);
                m_llRcdHintTooshort.setVisibility(View.GONE);

                // Recording begins 500 ms after the press. If the press already ended as too
                // short, isShosrt is true and recording is skipped.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XYSoundHint.getInstance().onCompletion();
                        if (!isShosrt) {
                            // Rebuilds the File for the same fixed path when the file is missing.
                            if (!commVociefile.exists())
                                commVociefile = new File(PathUtils.getInstance().getXYTempPath() + "/comment_audio.amr");
                            start(commVociefile.getAbsolutePath());
                            m_llRcdHintLoading.setVisibility(View.GONE);
                            m_llRcdHintStart.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
                m_llRcdHintDelete.setVisibility(View.GONE);
                // Timed from the press, so the reported length includes the 500 ms delay. Example:
                // releasing 1200 ms after the press records about 700 ms but reports 1200.
                startVoiceT = System.currentTimeMillis();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            m_tvSendVoice.setBackgroundResource(R.drawable.comment_edit_input_box_bg_n);
            m_tvSendVoice.setTextColor(getContext().getResources().getColor(R.color.xy_gray));
            m_tvSendVoice.setText("长按\t录音");
            // The finger was released while the delete hint showed, so recording stops and the
            // file is removed without sending.
            if (m_llRcdHintDelete.getVisibility() == View.VISIBLE) {
                m_voiceRcdHintWindow.setVisibility(View.GONE);
                m_llRcdHintDelete.setVisibility(View.GONE);
                stop();
                deleteVocieFile();
            } else if (m_voiceRcdHintWindow.getVisibility() == View.GONE) {
                if(event.getY() >= posy - m_tvSendVoice.getHeight()) return false;
                dismiss();
            } else {
                stop();
                m_llRcdHintStart.setVisibility(View.GONE);
                endVoiceT = System.currentTimeMillis();
                int intervalTime = (int) (endVoiceT - startVoiceT);
                // Under one second counts as too short. The hint shows for 500 ms, and nothing is
                // sent.
                if (intervalTime < 1000) {
                    isShosrt = true;
                    m_llRcdHintLoading.setVisibility(View.GONE);
                    m_llRcdHintStart.setVisibility(View.GONE);
                    m_llRcdHintTooshort.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_llRcdHintTooshort.setVisibility(View.GONE);
                            m_voiceRcdHintWindow.setVisibility(View.GONE);
                            isShosrt = false;
                        }
                    }, 500);
                    return false;
                }
                // Nothing is sent if the recorder produced no file.
                if (!commVociefile.exists())
                    return false;
                m_voiceRcdHintWindow.setVisibility(View.GONE);
                // A voice comment has media type 2, its length in milliseconds and the local file
                // path as its URL.
                CommentInfoModel comm = new CommentInfoModel();
                comm.setUserID(UserUtils.getInstance().userLoginId(mContext));
                comm.setMediaType(2);
                ArrayList<MediaInfoMode> mediaLists = new ArrayList<MediaInfoMode>();
                MediaInfoMode media = new MediaInfoMode();
                media.setMediaType(2);
                media.setMediaLength(intervalTime);
                media.setMediaUrl(commVociefile.getAbsolutePath());
                mediaLists.add(media);
                comm.setMediaLists(mediaLists);
                m_listener.inputTextContent(comm);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            m_tvSendVoice.setBackgroundResource(R.drawable.comment_edit_input_box_bg_n);
            m_tvSendVoice.setTextColor(getContext().getResources().getColor(R.color.xy_gray));
            m_tvSendVoice.setText("长按\t录音");
            if (m_voiceRcdHintWindow.getVisibility() == View.VISIBLE) {
                // Drops the pending start, the volume poll and any too-short reset, then clears
                // every hint.
                mHandler.removeCallbacksAndMessages(null);
                XYSoundHint.getInstance().onCompletion();
                stop();
                deleteVocieFile();
                isShosrt = false;
                m_llRcdHintLoading.setVisibility(View.GONE);
                m_llRcdHintStart.setVisibility(View.GONE);
                m_llRcdHintDelete.setVisibility(View.GONE);
                m_llRcdHintTooshort.setVisibility(View.GONE);
                m_voiceRcdHintWindow.setVisibility(View.GONE);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves count only while the recording hint window is up.
            if (m_voiceRcdHintWindow.getVisibility() == View.GONE) {
                return false;
            }
            // Example: with the button top at y=1000 and a height of 100, y of 800 or more keeps
            // the recording hint; anything higher switches to the delete hint, and a release there
            // cancels.
            if (event.getY() >= posy - m_tvSendVoice.getHeight() * 2) {
                m_llRcdHintLoading.setVisibility(View.GONE);
                m_llRcdHintStart.setVisibility(View.VISIBLE);
                m_llRcdHintDelete.setVisibility(View.GONE);
                return true;
            }
            m_llRcdHintLoading.setVisibility(View.GONE);
            m_llRcdHintStart.setVisibility(View.GONE);
            m_llRcdHintDelete.setVisibility(View.VISIBLE);
            // The button takes its pressed style only while the finger is inside the delete hint's
            // bounds.
            if (event.getY() >= lposy && event.getY() <= lposy + m_llRcdHintDelete.getHeight()
                    && event.getX() >= lposx && event.getX() <= lposx + m_llRcdHintDelete.getWidth()) {
                m_tvSendVoice.setBackgroundResource(R.drawable.comment_edit_input_box_bg_p);
                m_tvSendVoice.setTextColor(getContext().getResources().getColor(R.color.xy_white));
                m_tvSendVoice.setText("松开手指\t取消发送");
            } else {
                m_tvSendVoice.setText("松开\t结束");
            }
        }
        // Voice-mode events reaching here are consumed.
        return true;
    }

    private SoundMeter mSensor;

    /**
     * Starts the recorder and runs the first volume poll at once.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.post(mPollTask);

    }

    /**
     * The poll is removed before the sensor stops, so no amplitude read follows the stop; the
     * meter then resets to its lowest image.
     */
    private void stop() {
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume1);
    }

    /**
     * Reads the amplitude every 300 ms and reschedules itself until stop or
     * removeCallbacksAndMessages clears it.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    /**
     * The truncated amplitude picks an image in pairs. For example, 4.7 becomes 4, which shows
     * measure_volume3; 12 and above, or a negative value, fall to measure_volume7.
     */
    private void updateDisplay(double signalEMA) {
        switch ((int) signalEMA) {
            case 0:
            case 1:
                m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume1);
                break;
            case 2:
            case 3:
                m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume2);
                break;
            case 4:
            case 5:
                m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume3);
                break;
            case 6:
            case 7:
                m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume4);
                break;
            case 8:
            case 9:
                m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume5);
                break;
            case 10:
            case 11:
                m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume6);
                break;
            default:
                m_ivMeasureVolume.setImageResource(R.mipmap.measure_volume7);
                break;
        }

    }

    /**
     * 开启键盘
     */
    public void enableKeyboard() {
        // No keyboard while the image panel is showing.
        if(m_rlCommentImagesList != null && m_rlCommentImagesList.getVisibility() == View.VISIBLE) {
            return;
        }
        // Posted so it runs after the dialog's views are attached; this runnable is also where imm
        // is created.
        findViewById(R.id.et_content).post(new Runnable() {
            @Override
            public void run() {
                if (imm == null) {
                    imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                findViewById(R.id.et_content).requestFocus();
            }
        });
    }

    @Override
    public void dismiss() {
        // Hides the keyboard and detaches the back-key handler, so the handler cannot fire after
        // the dialog closes.
        if (m_etContent != null) {
            imm.hideSoftInputFromWindow(m_etContent.getApplicationWindowToken(), 0);
            m_etContent.setDispatchKeyEventPreIme(null);
        }
        if (m_listener != null) {
            // Cleared so no comment is delivered after the dialog closes; a dialog that is reused
            // needs its listener set again.
            m_listener = null;
        }
        // A voice press still held: drop the pending start and stop the recorder and its poll.
        mHandler.removeCallbacksAndMessages(null);
        if (mSensor != null) {
            stop();
        }
        super.dismiss();
    }

    /**
     * 删除语音文件
     * @return
     */
    public boolean deleteVocieFile() {
        // Returns whether a recording file existed and was removed.
        if (commVociefile.exists()){
            commVociefile.delete();
            return true;
        }
        return false;
    }

    /**
     * 设置输入框提示信息
     *
     * @param str
     */
    public void setEditHint(String str) {
        hintText = str;
        if (m_etContent != null) {
            m_etContent.setHint(str);
        }
    }

    /**
     * Applies only while the field is empty. Example: true with empty text enables sending, and
     * onSend still refuses a text-only comment that is empty; with text present, the button is
     * left as it is.
     */
    public void setIsSendEnabled(boolean isEnabled) {
        isEnabledSend = isEnabled;
        String text = m_etContent != null ? m_etContent.getText().toString().trim() : "";
        if (m_btnSend != null && TextUtils.isEmpty(text)) {
            m_btnSend.setEnabled(isEnabledSend);
        }
    }

    public void setSelectedImage(boolean select) {
        // Only shows or hides the image button; when the view is not created yet, onCreate applies
        // the stored value.
        isSelectedImage = select;
        if (m_tivSelectedImage != null) {
            m_tivSelectedImage.setVisibility(isSelectedImage ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取上次拍摄照片/Get last time photos
     * @return
     */
    public File getImageFile() {
        // Returns the target file of the most recent camera request, or null if none has been
        // made.
        return imageFile;
    }

    public DragGridImageAdapter getGridImageAdapter() {
        return m_gridImageAdapter;
    }

    public DragableGridView getDragableGridView() {
        return m_gvCommentImages;
    }

    /**
     * Read by onCreate to decide whether the image button shows.
     */
    private boolean isSelectedImage = false;

    /**
     * Receives each finished comment: text or images (media type 0 or 1) from onSend, or a voice
     * clip (type 2) from the touch release.
     */
    public interface OnPublicInputBoxClickListener {
        void inputTextContent(CommentInfoModel commInfo);
    }

    public interface OnItemClickListener{
    }
}
