/*
 * Feeds a ListView with cast devices copied from the DeviceData singleton, and refills that copy
 * whenever notifyDataSetChanged is called, so the rows follow the shared store as of that call.
 * Each row reuses a holder kept in the view tag. A click on a row's content area is forwarded to
 * the registered ItemClickListener with the row position and its device.
 */
package com.dortevio.playercast.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.playercast.entity.ClingDevice;
import com.dortevio.playercast.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 投屏设备列表的Adapter
 */
public class DeviceAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Private copy of the shared device list, taken in the constructor and again on each
     * notifyDataSetChanged; changes in DeviceData show only after that call.
     */
    private List<ClingDevice> clingDevices = new ArrayList<>();
    private ItemClickListener clickListener;

    public DeviceAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        // 这里可以直接修改成自己的数据源
        clingDevices.clear();
        clingDevices.addAll(DeviceData.getInstance().getClingDeviceList());
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // 这里可以直接修改成自己的数据源
        clingDevices.clear();
        clingDevices.addAll(DeviceData.getInstance().getClingDeviceList());
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clingDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return clingDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row inflates the layout and builds a ClingHolder; a recycled row gets its
        // holder back from the tag.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.cast_device_list_item, parent, false);
            ClingHolder clingHolder = new ClingHolder(convertView);
            convertView.setTag(clingHolder);
        }
        ClingHolder clingHolder = (ClingHolder) convertView.getTag();
        ClingDevice clingDevice = clingDevices.get(position);
        // Only the first row shows the spacer; recycled rows need the visibility set both ways.
        if (position == 0) {
            clingHolder.spaceView.setVisibility(View.VISIBLE);
        } else {
            clingHolder.spaceView.setVisibility(View.GONE);
        }
        clingHolder.nameView.setText(clingDevice.getDevice().getDetails().getFriendlyName());
        // The listener is set again on every bind so a recycled row reports its current position
        // and device; with no listener set the click does nothing.
        clingHolder.contentRl.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemAction(position, clingDevice);
            }
        });
        return convertView;
    }


    /**
     * ClingDevice Item Holder
     */
    static class ClingHolder {
        RelativeLayout contentRl;
        ImageView iconView;
        TextView nameView;
        View spaceView;

        public ClingHolder(View view) {
            contentRl = (RelativeLayout) view.findViewById(R.id.rl_content);
            nameView = (TextView) view.findViewById(R.id.text_name);
            iconView = (ImageView) view.findViewById(R.id.img_icon);
            spaceView = (View) view.findViewById(R.id.view_space);
        }
    }

}
