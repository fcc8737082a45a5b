/*
 * Fills the port tool list from int arrays holding an icon, a title string and an enable flag, and
 * dims tools and shows tips according to mode. Row views are reused through a ToolViewHolder
 * stored in each view's tag.
 */
package com.renrorex.ims.activity.router.switchdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorex.ims.R;

import java.util.List;

public class ToolAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each entry is {icon resource, title string resource, 1 if enabled}.
     */
    private List<int[]> items;
    /**
     * Modes 0 and 2 disable every tool except ports_config; mode 1 disables only realtime_alarm.
     */
    private int mode = -1;

    public ToolAdapter(Context context, List<int[]> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolViewHolder toolViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_port_tool, null);
            toolViewHolder = new ToolViewHolder(convertView);
            convertView.setTag(toolViewHolder);
        } else {
            toolViewHolder = (ToolViewHolder) convertView.getTag();
        }
        toolViewHolder.icon.setImageResource(items.get(position)[0]);
        toolViewHolder.title.setText(items.get(position)[1]);
        // A tool is enabled only with flag 1 and a mode other than 0 or 2. For example, {icon,
        // port_data, 1} in mode 0 is disabled and gets the network_optimization tip.
        toolViewHolder.icon.setEnabled(items.get(position)[2] == 1 &&(mode != 0 && mode != 2));
        toolViewHolder.title.setEnabled(items.get(position)[2] == 1 && (mode != 0 && mode != 2));
        if (mode == 0 && items.get(position)[1] == R.string.port_data) {
            toolViewHolder.tip.setVisibility(View.VISIBLE);
            toolViewHolder.tip.setText(R.string.network_optimization);
        } else if(mode==1 && items.get(position)[1] == R.string.realtime_alarm){
            toolViewHolder.tip.setVisibility(View.VISIBLE);
            toolViewHolder.tip.setText(R.string.open);
            toolViewHolder.icon.setEnabled(false);
            toolViewHolder.title.setEnabled(false);
        }  else if (mode == 2 && items.get(position)[1] == R.string.port_diagnose) {
            toolViewHolder.tip.setVisibility(View.VISIBLE);
            toolViewHolder.tip.setText(R.string.open);
        } else {
            // A reused view may carry a tip from another row, so the tip is hidden whenever no
            // case applies.
            toolViewHolder.tip.setVisibility(View.GONE);
        }
        // ports_config ignores mode and follows only its own flag, undoing the mode 0 and mode 2
        // dimming above.
        if(items.get(position)[1] == R.string.ports_config){
            toolViewHolder.icon.setEnabled(items.get(position)[2] == 1 );
            toolViewHolder.title.setEnabled(items.get(position)[2] == 1 );
        }

        return convertView;
    }

    /**
     * Caches the three child views so getView skips findViewById on reused rows.
     */
    public class ToolViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView tip;
        public ToolViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            tip = (TextView) view.findViewById(R.id.tv_tips);
        }
    }
}
