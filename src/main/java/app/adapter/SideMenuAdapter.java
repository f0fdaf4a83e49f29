/*
 * Fills side-menu rows with an icon and a title. An extra customer-center view is shown only on
 * the row whose title equals the customer_center string resource.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.SideMenuItem;
import kr.or.valsatec.longtermcare.R;

public class SideMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<SideMenuItem> items;
    private Context context;

    private static final String TAG = SideMenuAdapter.class.getSimpleName();

    public SideMenuAdapter(Context context, ArrayList<SideMenuItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Keeps its own copy of the list, so changes to the caller's list do not reach the menu.
        this.items = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SideMenuViewHolder holder;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.side_menu_item, parent, false);
            holder = new SideMenuViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.side_menu_icon);
            holder.titleView = (TextView)convertView.findViewById(R.id.side_menu_text);
            holder.customerCenterView = (TextView)convertView.findViewById(R.id.side_menu_customer_center);
            convertView.setTag(holder);
        }else{
            holder = (SideMenuViewHolder)convertView.getTag();
        }

        // iconResId is applied as a background resource, so it must name a drawable.
        holder.iconView.setBackgroundResource(items.get(position).iconResId);
        holder.titleView.setText(items.get(position).title);

        // The comparison uses the text just set on the row, so the extra view appears only when
        // the title matches the localized resource text exactly.
        if(holder.titleView.getText().equals(context.getString(R.string.customer_center))){
            holder.customerCenterView.setVisibility(View.VISIBLE);
        }else{
            holder.customerCenterView.setVisibility(View.GONE);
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
        // Ids are plain positions, so they identify an entry only while the list order stays the
        // same.
        return i;
    }

    private class SideMenuViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView customerCenterView;
    }
}
