/*
 * Shows the service schedule as read-only rows. Each ServiceScheduleItem fills time, name, number,
 * type and center text. Its bgType picks one of three matching background pairs, one for the whole
 * row and one for the time column.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.ServiceScheduleItem;
import kr.or.valsatec.longtermcare.R;

public class SvcScheduleAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private ArrayList<ServiceScheduleItem> items;
    private Context context;

    private static final String TAG = SvcScheduleAdapter.class.getSimpleName();

    public SvcScheduleAdapter(Context context, ArrayList<ServiceScheduleItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Keeps a separate copy of the list, so later changes by the caller do not reach the
        // adapter.
        this.items = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SvcScheduleViewHolder holder;

        // The five TextViews and the two layouts whose backgrounds vary by item are looked up only
        // on first inflation and cached in the tag.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.svc_schedule_list_item, parent, false);
            holder = new SvcScheduleViewHolder();
            holder.timeView = (TextView)convertView.findViewById(R.id.schedule_time);
            holder.nameView = (TextView)convertView.findViewById(R.id.schedule_name);
            holder.numberView = (TextView)convertView.findViewById(R.id.schedule_number);
            holder.typeView = (TextView)convertView.findViewById(R.id.schedule_type);
            holder.centerView = (TextView)convertView.findViewById(R.id.schedule_center);
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.schedule_list_item_layout);
            holder.timeLayout = (LinearLayout)convertView.findViewById(R.id.schedule_list_time_layout);
            convertView.setTag(holder);
        }else{
            holder = (SvcScheduleViewHolder)convertView.getTag();
        }

        // Text is reset on every bind, so recycled rows show only their current item's values.
        holder.timeView.setText(items.get(position).time);
        holder.nameView.setText(items.get(position).name);
        holder.numberView.setText(items.get(position).number);
        holder.typeView.setText(items.get(position).type);
        holder.centerView.setText(items.get(position).center);

        // background style 1, 2 or 3; any other value keeps the current background
        if(items.get(position).bgType == 1) {
            // Row and time-column backgrounds change as a pair; for example, bgType 2 gives
            // schedule_list_b_bg with schedule_list_time_b_bg. Because other values change
            // nothing, a recycled row keeps whatever style its previous item set.
            holder.itemLayout.setBackgroundResource(R.drawable.schedule_list_a_bg);
            holder.timeLayout.setBackgroundResource(R.drawable.schedule_list_time_a_bg);
        }else if(items.get(position).bgType == 2) {
            holder.itemLayout.setBackgroundResource(R.drawable.schedule_list_b_bg);
            holder.timeLayout.setBackgroundResource(R.drawable.schedule_list_time_b_bg);
        }else if(items.get(position).bgType == 3) {
            holder.itemLayout.setBackgroundResource(R.drawable.schedule_list_c_bg);
            holder.timeLayout.setBackgroundResource(R.drawable.schedule_list_time_c_bg);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they stay valid only while the list order is unchanged.
        return i;
    }

    @Override
    public boolean isEnabled(int i) {
        // Every row reports disabled, so the schedule cannot be tapped or selected.
        return false;
    }

    private class SvcScheduleViewHolder{
        private LinearLayout itemLayout;
        private LinearLayout timeLayout;
        private TextView timeView;
        private TextView nameView;
        private TextView numberView;
        private TextView typeView;
        private TextView centerView;
    }
}
