/*
 * Shows ServiceSWHistoryItem entries as read-only rows. It reuses the svc_offer_list_item layout
 * and view ids of the service-offer list, so both lists look alike. Seven fields are copied into
 * text views on each bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.ServiceSWHistoryItem;
import kr.or.valsatec.longtermcare.R;

public class SvcOfferSummaryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ServiceSWHistoryItem> items;
    private Context context;

    public SvcOfferSummaryAdapter(Context context, ArrayList<ServiceSWHistoryItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Keeps a private copy of the list, so later edits by the caller do not change what is
        // shown.
        this.items = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SvcOfferSummaryViewHolder holder;

        // The seven TextViews are found once, when a fresh row is inflated. They are stored in the
        // holder tag, and recycled rows fetch them back from that tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.svc_offer_list_item, parent, false);

            holder = new SvcOfferSummaryViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_name);
            holder.numberView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_number);
            holder.startTimeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_start_time);
            holder.finishTimeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_finish_time);
            holder.totalTimeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_total_time);
            holder.typeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_type);
            holder.centerView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_center);

            convertView.setTag(holder);
        }else{
            holder = (SvcOfferSummaryViewHolder)convertView.getTag();
        }

        // All seven views are set on every call, so recycled rows cannot show stale values from an
        // earlier position.
        holder.nameView.setText(items.get(position).name);
        holder.numberView.setText(items.get(position).number);
        holder.startTimeView.setText(items.get(position).startTime);
        holder.finishTimeView.setText(items.get(position).finishTime);
        holder.totalTimeView.setText(items.get(position).totalTime);
        holder.typeView.setText(items.get(position).type);
        holder.centerView.setText(items.get(position).center);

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
        // The position is used as the id, so ids follow list order rather than item identity.
        return i;
    }

    @Override
    public boolean isEnabled(int i) {
        // No row can be clicked or selected, because every position reports disabled.
        return false;
    }

    private class SvcOfferSummaryViewHolder{
        private TextView nameView;
        private TextView numberView;
        private TextView startTimeView;
        private TextView finishTimeView;
        private TextView totalTimeView;
        private TextView typeView;
        private TextView centerView;
    }

}
