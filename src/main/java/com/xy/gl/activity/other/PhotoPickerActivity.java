/*
 * Shows every gallery image in a three-column grid of square thumbnails and returns the chosen
 * paths. onCreate reads the extras, builds the title bar and grid in code, sizes each cell to a
 * third of the screen width and queries MediaStore once into imageList. PhotoGridAdapter maps grid
 * positions onto imageList, shifted by one when a camera cell comes first. A tap either returns at
 * once (single mode, or a camera shot) or toggles the picture in selectedList, whose order gives
 * the number drawn on each selected cell. The camera's target file survives recreation through the
 * saved state, so onActivityResult can still find it.
 */
package com.xy.gl.activity.other;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cache.GalleryImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.view.TextImageView;
import com.xy.utils.CameraUtils;
import com.xy.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 从本机图库（MediaStore）选择图片。
 * Extras in: select_mode (0 single: a tap returns that picture; 1 multiple), max_num (at most this
 * many in the result, the pictures passed in included), selected_media_list (the pictures already
 * chosen), is_show_camera (a first cell that takes a picture). The result's
 * selected_media_list holds every chosen path, in the order chosen.
 */
public class PhotoPickerActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 111;

    private int selectMode;
    private int maxNum;
    private boolean isShowCamera;
    /**
     * Paths in the order chosen. It is seeded from the extra, so pictures passed in count against
     * maxNum and show their numbers.
     */
    private final ArrayList<String> selectedList = new ArrayList<>();
    private final ArrayList<String> imageList = new ArrayList<>();
    private PhotoGridAdapter adapter;
    private TextImageView m_tivDone;
    private GalleryImageFetcher m_photoThumbnail;
    /**
     * The file the camera is asked to write into; onSaveInstanceState keeps it across recreation.
     */
    private File cameraFile;
    /**
     * Edge length of a square cell, in pixels.
     */
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file when the activity is recreated while the camera is
        // open.
        String cameraPath = savedInstanceState == null ? null : savedInstanceState.getString("camera_file");
        if (cameraPath != null) {
            cameraFile = new File(cameraPath);
        }
        selectMode = getIntent().getIntExtra("select_mode", 0);
        // Defaults are single mode, at most 9 pictures and no camera cell.
        maxNum = getIntent().getIntExtra("max_num", 9);
        isShowCamera = getIntent().getBooleanExtra("is_show_camera", false);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selected_media_list");
        if (selected != null) {
            selectedList.addAll(selected);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getLayoutInflater().inflate(R.layout.title_bar, root, false));
        GridView gridView = new GridView(this);
        // A 2 dp gap, converted to pixels.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setBackgroundColor(Color.WHITE);
        // Height 0 with weight 1 lets the grid fill all the space below the title bar.
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Three columns share the width minus two gaps. For example, 1080 px at density 3 gives a
        // 6 px gap and (1080 - 12) / 3 = 356 px per cell.
        cellSize = (getResources().getDisplayMetrics().widthPixels - 2 * spacing) / 3;

        setBackIcon();
        setTitle("图片");
        if (selectMode == 1) {
            // m_tivDone exists only in multiple mode, so updateDone must be called only there.
            m_tivDone = setRightTitle("完成");
            m_tivDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnResult(selectedList);
                }
            });
            updateDone();
        }

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "gallery_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        // Thumbnails decode to the cell size, and because the percent is above zero they are kept
        // in the memory cache.
        m_photoThumbnail = new GalleryImageFetcher(this, cellSize, cellSize);
        m_photoThumbnail.addImageCache(this, cacheParams);

        // Runs synchronously, before the adapter is attached, so the adapter starts with the full
        // list.
        loadImages();
        adapter = new PhotoGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 查询图库中的全部图片，最新的在前
     */
    private void loadImages() {
        // Fetches only the DATA column (the file path), newest DATE_ADDED first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            // A null cursor leaves the grid empty.
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows whose path is null or whose file no longer exists.
                if (path != null && new File(path).exists()) {
                    imageList.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void updateDone() {
        // For example, two chosen with a limit of 9 shows "完成(2/9)".
        m_tivDone.setText("完成(" + selectedList.size() + "/" + maxNum + ")");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The camera cell exists only at position 0, and only when is_show_camera is set.
            if (isShowCamera && position == 0) {
                openCamera();
                return;
            }
            String path = adapter.getItem(position);
            // Single mode returns just this path and ignores any list passed in.
            if (selectMode == 0) {
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                returnResult(list);
            } else if (selectedList.contains(path)) {
                // A second tap deselects the picture; the numbers after it shift down by one,
                // since the cells show indexOf positions.
                selectedList.remove(path);
            } else if (selectedList.size() >= maxNum) {
                // The selection stops at maxNum: with a limit of 9 and 9 chosen, the tap only
                // shows this toast.
                toast("最多只能选择" + maxNum + "张图片");
            } else {
                selectedList.add(path);
            }
            // Single mode has already finished, and m_tivDone is unset there, so the refresh is
            // skipped.
            if (selectMode == 1) {
                updateDone();
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void openCamera() {
        // In multiple mode a full selection blocks the camera, because the new photo would be
        // appended to it.
        if (selectMode == 1 && selectedList.size() >= maxNum) {
            toast("最多只能选择" + maxNum + "张图片");
            return;
        }
        // The timestamp in the name keeps earlier shots from being overwritten.
        cameraFile = new File(PathUtils.getInstance().getXYTempPath(), "photo_picker_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.xy.gl.fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        CameraUtils.OpenCemaraImage(this, uri, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires the file to exist, so a cancelled or failed capture does nothing and the picker
        // stays open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            // 拍下的照片直接作为所选图片返回
            ArrayList<String> list = selectMode == 1 ? selectedList : new ArrayList<String>();
            // In multiple mode the photo is appended to the current selection, and everything is
            // returned together.
            list.add(cameraFile.getAbsolutePath());
            returnResult(list);
        }
    }

    private void returnResult(ArrayList<String> list) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_media_list", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class PhotoGridAdapter extends BaseAdapter {
        /**
         * Set once when the adapter is created, which happens after isShowCamera has been read.
         */
        private final int offset = isShowCamera ? 1 : 0;

        @Override
        public int getCount() {
            return imageList.size() + offset;
        }

        @Override
        public String getItem(int position) {
            // Null marks the camera cell. With the camera shown, position 1 maps to imageList[0].
            return position < offset ? null : imageList.get(position - offset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the camera cell, whose text fills the cell, from being recycled
            // as a photo cell.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are built in code with the thumbnail as child 0 and the overlay text as child
            // 1; the lookups below rely on that order.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PhotoPickerActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
                TextView text = new TextView(PhotoPickerActivity.this);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                cell.addView(text);
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView text = (TextView) cell.getChildAt(1);
            String path = getItem(position);
            if (path == null) {
                // Plain grey cell with the caption centred over it.
                image.setBackgroundColor(0xFF888888);
                text.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));
                text.setText("拍照");
                return cell;
            }
            image.setBackgroundColor(0xFFDDDDDD);
            // A recycled ImageView is rebound to this path; the fetcher tracks only the latest
            // path for each view.
            m_photoThumbnail.loadImage(path, image);
            if (selectMode == 1) {
                // 选中：蓝底序号；未选中：半透明空框
                int mark = cellSize / 4;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.RIGHT);
                lp.setMargins(0, mark / 6, mark / 6, 0);
                text.setLayoutParams(lp);
                int index = selectedList.indexOf(path);
                text.setBackgroundColor(index >= 0 ? 0xFF3F8FD2 : 0x66000000);
                // Shows the picture's 1-based position in selectedList.
                text.setText(index >= 0 ? String.valueOf(index + 1) : "");
                text.setVisibility(View.VISIBLE);
            } else {
                // Single mode shows no badge.
                text.setVisibility(View.GONE);
            }
            return cell;
        }
    }
}
