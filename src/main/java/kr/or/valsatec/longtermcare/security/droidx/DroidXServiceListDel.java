/*
 * Shows the malware findings passed in the starting intent as a list, under a summary line built
 * from the scanned count and the number of rows, and closes when the confirm button is tapped.
 * Each entry of the findings Bundle becomes one row. A row holds the finding's package name, or
 * its Bundle key when the finding or its package name is null. The file path goes on a second line
 * when it differs from that name.
 */
package kr.or.valsatec.longtermcare.security.droidx;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kr.or.valsatec.longtermcare.R;

import net.melvivio.droidx3.engine.ScanResult;

/**
 * Lists the malware that the DroidX scan found: extras DX_TotalSize (how many were scanned) and
 * DX_Malwares (a Bundle of ScanResult, one per finding).
 */
public class DroidXServiceListDel extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.droidx_service_list_del);

		// Falls back to 0 when the extra is absent, and is used only in the summary text.
		int totalSize = getIntent().getIntExtra("DX_TotalSize", 0);
		Bundle malwares = getIntent().getBundleExtra("DX_Malwares");

		List<String> rows = new ArrayList<>();
		if (malwares != null) {
			for (String key : malwares.keySet()) {
				ScanResult result = (ScanResult) malwares.getSerializable(key);
				// Example: package "a.b" with path "/sdcard/x.apk" gives the row
				// "a.b\n/sdcard/x.apk". A finding with no package, stored under key
				// "/sdcard/x.apk" with that same path, shows the path only once.
				String name = result != null && result.getPackageName() != null ? result.getPackageName() : key;
				rows.add(result != null && result.getTargetPath() != null && !result.getTargetPath().equals(name)
						? name + "\n" + result.getTargetPath() : name);
			}
		}

		((TextView) findViewById(R.id.dx_list_summary)).setText(
				getString(R.string.dx_list_summary, totalSize, rows.size()));
		((ListView) findViewById(R.id.dx_list)).setAdapter(
				new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		findViewById(R.id.dx_list_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
