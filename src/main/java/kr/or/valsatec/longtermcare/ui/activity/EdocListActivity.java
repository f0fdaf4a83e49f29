/*
 * Lists documents built from two string-array resources read in parallel. onCreate sets the layout
 * and title, passes this activity to the application object, speaks an optional voice prompt, then
 * calls initViews. initViews loads the arrays and finds the list view, and setupAdapter pairs
 * names and url entries by index into EdocItem objects handed to EdocListAdapter.
 */
package kr.or.valsatec.longtermcare.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import kr.or.valsatec.longtermcare.R;
import kr.or.valsatec.longtermcare.application.LtcApplication;

import app.adapter.EdocListAdapter;
import app.model.EdocItem;
import app.util.TtsManager;

public class EdocListActivity extends BaseActivity {

    private ListView listView;

    /**
     * Both arrays are read by the same index, so entry i of each describes one list item.
     */
    String[] itemNames;
    String[] itemUrls;

    private void initViews()
    {
        itemNames = getResources().getStringArray( R.array.edoc_list_item);
        itemUrls = getResources().getStringArray( R.array.edoc_list_item_url);

        listView = (ListView)findViewById(R.id.svc_list_view );
        setupAdapter();
    }


    private void setupAdapter()
    {
        ArrayList<EdocItem> list = new ArrayList<>();

        // The loop runs to itemNames.length; with three names, items 0 to 2 each read itemUrls[0]
        // to itemUrls[2], so the url array needs at least as many entries.
        for ( int i = 0; i < itemNames.length; i++ ) {
            EdocItem item = new EdocItem();
            item.title = itemNames[i];
            // The edoc_list_item_url entry at this index is stored as the item's docFormCode.
            item.docFormCode = itemUrls[i];
            list.add( item );
        }

        EdocListAdapter adapter = new EdocListAdapter( this, list );
        listView.setAdapter( adapter );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentViewWithTitleRes(R.layout.activity_edoc_list, R.string.title_edoc_list );

        LtcApplication app = (LtcApplication) getApplicationContext();
        app.setCurrentContext( this );

        Intent intent = getIntent();
        if( intent != null ) {
            // A value of 0 means no prompt; any other value is a string resource id to speak.
            int nVoiceRes = intent.getIntExtra( "voice_info", 0 );
            if( nVoiceRes != 0 ) {
                TtsManager.getInstance( this ).speak( getString( nVoiceRes ) );
            }
        }

        // Runs after the layout is set, so findViewById can find svc_list_view.
        initViews();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
