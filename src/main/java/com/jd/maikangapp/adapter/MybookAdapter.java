package com.jd.maikangapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.maikangapp.R;
import com.jd.maikangapp.bean.CannondetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的书架: one row per book on the member's shelf. Its remove and read buttons report the row's
 * index in the list through deletebook and resdbook.
 */
public class MybookAdapter extends BaseAdapter {
    CannondetailBean dBean;
    List<CannondetailBean> dList;
    Activity activity;
    private deletebook deleteBack;
    private resdbook readBack;
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    public MybookAdapter(List<CannondetailBean> dList, Activity activity, deletebook deleteBack, resdbook readBack) {
        this.dList = dList;
        this.activity = activity;
        this.deleteBack = deleteBack;
        this.readBack = readBack;
    }

    @Override
    public int getCount() {
        return dList != null ? dList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.lv_item_mybook, null);
            viewHolder.iv_img = convertView.findViewById(R.id.iv_img);
            viewHolder.tv_bookname = convertView.findViewById(R.id.tv_bookname);
            viewHolder.tv_author = convertView.findViewById(R.id.tv_author);
            viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
            viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
            viewHolder.tv_read = convertView.findViewById(R.id.tv_read);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        dBean = dList.get(position);
        viewHolder.tv_bookname.setText(dBean.getBookname());
        viewHolder.tv_author.setText(dBean.getAuthor());
        viewHolder.tv_content.setText(dBean.getBookdescribe());
        // The placeholder goes in first, so a recycled row never shows the previous book's cover.
        viewHolder.iv_img.setImageResource(R.drawable.moren4);
        if (dBean.getPicture() != null) {
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getPicture().replace("\\", "//"), viewHolder.iv_img, mOptions);
        }
        // Set on every bind, so a recycled row reports the index of the book it now shows.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBack.deleteImgId(position);
            }
        });
        viewHolder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readBack.resdbook(position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_img;
        TextView tv_bookname, tv_author, tv_content, tv_delete, tv_read;
    }

    /**
     * Remove-button taps: the index of the book in the list.
     */
    public interface deletebook {
        void deleteImgId(int position);
    }

    /**
     * Read-button taps: the index of the book in the list.
     */
    public interface resdbook {
        void resdbook(int position);
    }
}
