/*
 * Click handler that completes an NFilterChar activity with the input it collected. If the cache
 * flag is set, it first starts a LogTagResolver. Then, only when the plain length is positive, it
 * fills the activity's Intent with the decrypted plain value, the raw data when cancel is allowed,
 * both encrypted forms, the length, dummy data, a code and an optional field name. After that it
 * sets RESULT_OK, logs, drops handler message 100 and finishes. With zero length it returns
 * nothing and the activity stays open.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class ResultReturnListener implements android.view.View.OnClickListener {
	/**
	 * Its state is read only through NFilterChar's static accessors, and its Intent carries the
	 * result back.
	 */
	public final NFilterChar activity;

	@Override
	public void onClick(View sender) {
		NFilterLOG.i(LogTagResolver.getCommitCodeString(""),
				AuthException.getCommitLogString(""));
		NFilterLOG.i(LogTagResolver.getCommitCodeString(""),
				new StringBuilder()
						.insert(0, AuthException.getCommitLogString(""))
						.append(NFilterChar.accessPlainLength(activity)).toString());

		// This runs before the length check, so the resolver starts even when nothing was entered.
		if (NFilterChar.accessIsCache(activity)) {
			new LogTagResolver(activity).start(false);
		}

		// Only return a result when something was entered
		if (NFilterChar.accessPlainLength(activity) > 0) {
			// The guard checks the normal data, but the value that gets decrypted is plainData.
			if (NFilterChar.accessPlainNormalData(activity) != null) {
				// Every extra key comes from a LogTagResolver or AuthException lookup with the
				// same argument, so whether a later putExtra overwrites an earlier one depends on
				// what those lookups return.
				NFilterChar
						.accessIntent(activity)
						.putExtra(
								LogTagResolver.getCommitCodeString(""),
								new String(NFilterUtils.getInstance().decrypt(
										NFilterChar.accessPlainData(activity))));
			}
			NFilterLOG.i(AuthException.getCommitLogString(""), new StringBuilder()
					.insert(0, LogTagResolver.getCommitCodeString(""))
					.append(NFilterChar.accessCancelAllow(activity)).toString());
			// The raw plain data goes into the result only when cancel is allowed, and otherwise
			// only a log line is written.
			if (NFilterChar.accessCancelAllow(activity)) {
				NFilterLOG
						.i(AuthException.getCommitLogString(""),
								LogTagResolver.getCommitCodeString(""));
				NFilterChar.accessIntent(activity).putExtra(
						AuthException.getCommitLogString(""),
						NFilterChar.accessPlainData(activity));
			} else {
				NFilterLOG
						.i(LogTagResolver.getCommitCodeString(""),
								AuthException.getCommitLogString(""));
			}

			// Both encrypted forms are added whatever the cancel flag is.
			NFilterChar.accessIntent(activity)
					.putExtra(
							LogTagResolver.getCommitCodeString(""),
							NFilterChar.accessEncData(activity));
			NFilterChar.accessIntent(activity).putExtra(
					AuthException.getCommitLogString(""),
					NFilterChar.accessAesEncData(activity));
			NFilterLOG
					.i(LogTagResolver.getCommitCodeString(""),
							new StringBuilder()
									.insert(0,
											AuthException
													.getCommitLogString(""))
									.append(NFilterChar
											.accessEncData(activity))
									.toString());

			// The length is stored as an int, and the log further down reads it back with
			// getIntExtra, defaulting to 0.
			NFilterChar.accessIntent(activity).putExtra(
					LogTagResolver.getCommitCodeString(""),
					NFilterChar.accessPlainLength(activity));
			NFilterChar.accessIntent(activity).putExtra(
					AuthException.getCommitLogString(""),
					NFilterChar.accessDummyData(activity));
			NFilterChar.accessIntent(activity).putExtra(
					LogTagResolver.getCommitCodeString(""),
					NFilterChar.accessDcode(activity));
			NFilterLOG.i(AuthException.getCommitLogString(""), new StringBuilder()
					.insert(0,
							LogTagResolver.getCommitCodeString(""))
					.append(NFilterChar.accessDcode(activity)).toString());

			// The field name is optional and is turned into a String only when present.
			if (NFilterChar.accessFieldName(activity) != null) {
				NFilterChar.accessIntent(activity).putExtra(
						AuthException.getCommitLogString(""),
						new String(NFilterChar.accessFieldName(activity)));
			}

			// -1 is Activity.RESULT_OK, and it is set before finish so the caller receives this
			// Intent.
			activity.setResult(-1, NFilterChar.accessIntent(activity));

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
			// These logs read the values back out of the Intent, so they show whatever the last
			// putExtra stored under each key.
			NFilterLOG
					.i(LogTagResolver.getCommitCodeString(""),
							new StringBuilder()
									.insert(0,
											AuthException
													.getCommitLogString(""))
									.append(NFilterChar
											.accessIntent(activity)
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
									.accessIntent(activity)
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
											.accessIntent(activity)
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

			// Removes any queued what=100 message first, so the handler does not get it after the
			// activity finishes.
			activity.handler.removeMessages(100);
			activity.finish();
		}
	}

	public ResultReturnListener(NFilterChar activity) {
		this.activity = activity;
	}
}
