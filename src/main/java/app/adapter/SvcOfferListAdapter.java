/*
 * Shows service-offer history as display-only rows. Each ServiceHistoryItem fills seven text views
 * of svc_offer_list_item: name, number, start, finish and total time, type and center. No field is
 * formatted before display.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.ServiceHistoryItem;
import kr.or.valsatec.longtermcare.R;

public class SvcOfferListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ServiceHistoryItem> items;
    private Context context;

    public SvcOfferListAdapter(Context context, ArrayList<ServiceHistoryItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Works on a copy of the caller's list, so count and rows change only if a new adapter is
        // built.
        this.items = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SvcOfferListViewHolder holder;

        // A row is inflated only when no recycled view is offered. Its seven TextViews are looked
        // up once and cached in the view tag, so reuse skips findViewById.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.svc_offer_list_item, parent, false);

            holder = new SvcOfferListViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_name);
            holder.numberView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_number);
            holder.startTimeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_start_time);
            holder.finishTimeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_finish_time);
            holder.totalTimeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_total_time);
            holder.typeView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_type);
            holder.centerView = (TextView)convertView.findViewById(R.id.svc_offer_list_item_center);

            convertView.setTag(holder);
        }else{
            holder = (SvcOfferListViewHolder)convertView.getTag();
        }

        // Every field is rewritten on each bind, so a recycled row never keeps text from the item
        // it showed before.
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
        // Positions double as ids, so an id is tied to list order, not to the item.
        return i;
    }

    @Override
    public boolean isEnabled(int i) {
        // Returning false for every position makes all rows unclickable and unselectable; the list
        // is read-only.
        return false;
    }

    private class SvcOfferListViewHolder{
        private TextView nameView;
        private TextView numberView;
        private TextView startTimeView;
        private TextView finishTimeView;
        private TextView totalTimeView;
        private TextView typeView;
        private TextView centerView;
    }
}
