/*
 * Lists electronic documents by title and opens the tapped one in a web view screen. The
 * constructor builds two base URLs from the endpoint host and two fixed report paths. getView
 * binds each title and attaches a click listener that calls openDocument. openDocument picks one
 * of those URLs by the item's form code, fills the intent extras through putWebViewExtras, and
 * starts the activity after a delay.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.EdocItem;
import app.network.EndpointUrls;
import app.util.DeviceInfo;
import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.ui.activity.CommonWebViewActivity;

public class EdocListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<EdocItem> items;
    private Context context;

    public EdocListAdapter(Context context, ArrayList<EdocItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        this.items = new ArrayList<>(items);

        // The field initializers for pdfPath and keyViewPath run before this constructor body, so
        // both paths are already set here.
        pdfUrl = EndpointUrls.getCarrierUrlForIPPort(context) + pdfPath;
        keyViewUrl = EndpointUrls.getCarrierUrlForIPPort(context) + keyViewPath;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EdocViewHolder holder;

        // A null convertView means a fresh row must be inflated; otherwise the holder stored in
        // the tag is reused.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.edoc_list_item, parent, false);

            holder = new EdocViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.edoc_list_item_name);
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.edoc_list_item_lin);
            convertView.setTag(holder);
        }else{
            holder = (EdocViewHolder)convertView.getTag();
        }

        final EdocItem item = items.get(position);

        holder.nameView.setText(item.title);
        // The listener is replaced on every bind, so a recycled row opens its current item rather
        // than the earlier one.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDocument(item);
            }
        });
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
        // The position itself serves as the id.
        return i;
    }

    @Override
    public boolean isEnabled(int i) {
        // Rows are never selectable through the list, so taps reach only the inner layout's
        // listener.
        return false;
    }

    private class EdocViewHolder{
        private LinearLayout itemLayout;
        private TextView nameView;
    }

    private final String pdfPath = "/ClipReport4/pdfView.do";
    private final String keyViewPath = "/ClipReport4/crtRptKeyView.do";

    String pdfUrl = "";
    String keyViewUrl = "";

    private void openDocument(EdocItem item) {
        final Intent intent = new Intent();

        intent.setClass(context, CommonWebViewActivity.class);
        // For example, form code RE0001 gives keyViewUrl?dmndNo=<phone>&docFormCd=RE0001, while
        // any other code X gives pdfUrl?file=X.
        if("RE0001".equals(item.docFormCode)){
            putWebViewExtras(intent, item.title, true,
                    keyViewUrl + "?dmndNo=" + DeviceInfo.getPhoneNumber(context) +
                            "&docFormCd=" + item.docFormCode);
        } else {
            putWebViewExtras(intent, item.title, true, pdfUrl + "?file=" + item.docFormCode);
        }

        // The Handler is bound to the calling thread's looper, and the activity starts 500 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        }, 500);
    }

    private void putWebViewExtras(Intent intent, String title, boolean isBackBtn, String url) {

        // A null intent is left untouched and gets no extras.
        if(intent == null) {
            return;
        }

        intent.putExtra("toolbar_title", title);
        intent.putExtra("toolbar_back_btn", isBackBtn);
        intent.putExtra("webview_url", url);
    }
}
