package kr.or.valsatec.longtermcare.security.droidx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kr.or.valsatec.longtermcare.R;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.view.DialogUnInstall;

/**
 * Lists the malware that the DroidX scan found: extras DX_TotalSize (how many were scanned) and
 * DX_Malwares (a Bundle of ScanResult, one per finding). Its button hands them to the SDK's
 * DialogUnInstall, which asks the system to uninstall each one, and closes.
 */
public class DroidXServiceListDel extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.droidx_service_list_del);

		int totalSize = getIntent().getIntExtra("DX_TotalSize", 0);
		Bundle malwares = getIntent().getBundleExtra("DX_Malwares");

		List<String> rows = new ArrayList<>();
		if (malwares != null) {
			for (String key : malwares.keySet()) {
				ScanResult result = (ScanResult) malwares.getSerializable(key);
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
				// DialogUnInstall reads the app store (3); the scan keeps its findings in store 1
				if (malwares != null)
					for (String key : malwares.keySet())
						GlobalValues.setMalwareStore((ScanResult) malwares.getSerializable(key), 3);
				startActivity(new Intent(DroidXServiceListDel.this, DialogUnInstall.class)
						.putExtra(Constants.DX_MALWARE_REMOVE_TYPE, false));
				finish();
			}
		});
	}
}
