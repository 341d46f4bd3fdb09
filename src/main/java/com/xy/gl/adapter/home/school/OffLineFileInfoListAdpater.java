/*
 * Lists downloaded files recorded as OffLineFileModel; each row shows a fixed document icon, the
 * readable name and the download time. addAllItem replaces the whole list. A tap opens the file:
 * jpg, jpeg and png types go to OffLinePictureActivity and all other types go to OpenFileUtil. A
 * long press offers a delete that removes the record from OffLineFileListHelper, from this list
 * and from disk, then refreshes.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.home.school.OffLinePictureActivity;
import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.util.OpenFileUtil;
import com.xy.utils.SysAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OffLineFileInfoListAdpater extends BaseAdapter {

    private Context context;
    private List<OffLineFileModel> list;
    /**
     * Formats download timestamps with unpadded year, month, day and hour, and a two-digit minute,
     * in 24-hour time.
     */
    private SimpleDateFormat sdfs = new SimpleDateFormat("y年M月d日 H:mm");

    public OffLineFileInfoListAdpater(Context context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the current rows instead of appending; a null or empty list, however, keeps the old
     * rows and does not refresh.
     */
    public void addAllItem(List<OffLineFileModel> list) {
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OffLineFileModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OffLineFileModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_discovey_downloaded_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setImageResource(R.mipmap.wenben);

        holder.name.setText(model.getReadName());
        // getDownLoadDate is treated as epoch milliseconds, as java.util.Date expects.
        long dowLoadTime = model.getDownLoadDate();
        Date smsDate = new Date(dowLoadTime);
        String datestring = sdfs.format(smsDate);
        holder.date.setText(datestring);

        // Listeners are set on every bind so a recycled row acts on the model it now shows, not on
        // the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = model.getType();
                // A type ending in either ENCRYPT_CODE constant loses its last two characters
                // before the extension check, so the remaining extension decides how the file
                // opens.
                if (type.endsWith(OffLineFileModel.ENCRYPT_CODE1) || type.endsWith(OffLineFileModel.ENCRYPT_CODE2)) {
                    type = type.substring(0, type.length() - 2);
                }
                // The comparison ignores case, so "Png" counts as an image too. Images go to the
                // picture screen with the whole model passed as a serializable extra.
                if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("JPG") || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("JPEG") || type.equalsIgnoreCase("png") || type.equalsIgnoreCase("PNG")) {

                    //调用图片API本地文件打开接口
                    Intent intent = new Intent(context, OffLinePictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("offLineFileModel", model);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {
                    //调用普通的本地文件打开接口
                    OpenFileUtil.getInstance().openLocalFile(model);
                }

            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog offers a single option, so the handler does not look at which.
                SysAlertDialog.showSelectDialog(context, "", new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes in order: the database record, the in-memory row, then the file
                        // on disk if it exists. The refresh comes last, so the row disappears only
                        // after all three steps.
                        OffLineFileListHelper.getInstance().deleteItem(model);
                        list.remove(model);

                        File readFile = new File(model.getPath());
                        if (readFile.exists()) {
                            readFile.delete();
                        }

                        notifyDataSetChanged();
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also open
                // the file.
                return true;
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView date;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image);
            name = (TextView) convertView.findViewById(R.id.name);
            date = (TextView) convertView.findViewById(R.id.date);
        }
    }
}
