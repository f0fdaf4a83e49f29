package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class ResultReturnListener implements android.view.View.OnClickListener {
	public final NFilterChar activity;

	@Override
	public void onClick(View sender) {
		NFilterLOG.i(LogTagResolver.getCommitCodeString(""),
				AuthException.getCommitLogString(""));
		NFilterLOG.i(LogTagResolver.getCommitCodeString(""),
				new StringBuilder()
						.insert(0, AuthException.getCommitLogString(""))
						.append(NFilterChar.getPlainLength(activity)).toString());

		if (NFilterChar.isUsingCache(activity)) {
			new LogTagResolver(activity).start(false);
		}

		// Only return a result when something was entered
		if (NFilterChar.getPlainLength(activity) > 0) {
			if (NFilterChar.getPlainNormalData(activity) != null) {
				NFilterChar
						.getLaunchIntent(activity)
						.putExtra(
								LogTagResolver.getCommitCodeString(""),
								new String(NFilterUtils.getInstance().decrypt(
										NFilterChar.getPlainData(activity))));
			}
			NFilterLOG.i(AuthException.getCommitLogString(""), new StringBuilder()
					.insert(0, LogTagResolver.getCommitCodeString(""))
					.append(NFilterChar.isAllowed(activity)).toString());
			if (NFilterChar.isAllowed(activity)) {
				NFilterLOG
						.i(AuthException.getCommitLogString(""),
								LogTagResolver.getCommitCodeString(""));
				NFilterChar.getLaunchIntent(activity).putExtra(
						AuthException.getCommitLogString(""),
						NFilterChar.getPlainData(activity));
			} else {
				NFilterLOG
						.i(LogTagResolver.getCommitCodeString(""),
								AuthException.getCommitLogString(""));
			}

			NFilterChar.getLaunchIntent(activity)
					.putExtra(
							LogTagResolver.getCommitCodeString(""),
							NFilterChar.getEncDataOut(activity));
			NFilterChar.getLaunchIntent(activity).putExtra(
					AuthException.getCommitLogString(""),
					NFilterChar.getAESEncData(activity));
			NFilterLOG
					.i(LogTagResolver.getCommitCodeString(""),
							new StringBuilder()
									.insert(0,
											AuthException
													.getCommitLogString(""))
									.append(NFilterChar
											.getEncDataOut(activity))
									.toString());

			NFilterChar.getLaunchIntent(activity).putExtra(
					LogTagResolver.getCommitCodeString(""),
					NFilterChar.getPlainLength(activity));
			NFilterChar.getLaunchIntent(activity).putExtra(
					AuthException.getCommitLogString(""),
					NFilterChar.getDummyData(activity));
			NFilterChar.getLaunchIntent(activity).putExtra(
					LogTagResolver.getCommitCodeString(""),
					NFilterChar.getMessage(activity));
			NFilterLOG.i(AuthException.getCommitLogString(""), new StringBuilder()
					.insert(0,
							LogTagResolver.getCommitCodeString(""))
					.append(NFilterChar.getMessage(activity)).toString());

			if (NFilterChar.getFieldName(activity) != null) {
				NFilterChar.getLaunchIntent(activity).putExtra(
						AuthException.getCommitLogString(""),
						new String(NFilterChar.getFieldName(activity)));
			}

			activity.setResult(-1, NFilterChar.getLaunchIntent(activity));

			NFilterLOG.i(
					LogTagResolver.getCommitCodeString(""),
					AuthException.getCommitLogString(""));
			NFilterLOG.i(
					LogTagResolver.getCommitCodeString(""),
					AuthException.getCommitLogString(""));
			NFilterLOG.i(
					LogTagResolver.getCommitCodeString(""),
					AuthException.getCommitLogString(""));
			NFilterLOG.i(
					LogTagResolver.getCommitCodeString(""),
					AuthException.getCommitLogString(""));
			NFilterLOG
					.i(LogTagResolver.getCommitCodeString(""),
							new StringBuilder()
									.insert(0,
											AuthException
													.getCommitLogString(""))
									.append(NFilterChar
											.getLaunchIntent(activity)
											.getStringExtra(
													LogTagResolver
															.getCommitCodeString("")))
									.toString());
			NFilterLOG.i(
					AuthException.getCommitLogString(""),
					new StringBuilder()
							.insert(0,
									LogTagResolver
											.getCommitCodeString(""))
							.append(NFilterChar
									.getLaunchIntent(activity)
									.getStringExtra(
											AuthException
													.getCommitLogString("")))
							.toString());
			NFilterLOG
					.i(LogTagResolver.getCommitCodeString(""),
							new StringBuilder()
									.insert(0,
											AuthException
													.getCommitLogString(""))
									.append(NFilterChar
											.getLaunchIntent(activity)
											.getIntExtra(
													LogTagResolver
															.getCommitCodeString(""),
													0))
									.toString());
			NFilterLOG
					.i(AuthException.getCommitLogString(""),
							LogTagResolver.getCommitCodeString(""));
			NFilterLOG
					.i(AuthException.getCommitLogString(""),
							LogTagResolver.getCommitCodeString(""));
			NFilterLOG
					.i(AuthException.getCommitLogString(""),
							LogTagResolver.getCommitCodeString(""));

			activity.handler.removeMessages(100);
			activity.finish();
		}
	}

	public ResultReturnListener(NFilterChar activity) {
		this.activity = activity;
	}
}
