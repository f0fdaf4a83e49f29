package r8;

import net.melvivio.droidx3.common.UsableAsyncTask;
import net.melvivio.droidx3.moduleinterface.ServiceCallback;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;
import net.melvivio.droidx3.sharedpreferences.PolicySP;

/**
 * Loads the policy in the background. No policy server is configured (the client glue gives no
 * URL prefix), so the default policy is applied; the glue is then told that the policy is ready.
 */
public class PolicyLoadTask extends UsableAsyncTask<Void, Void, String> {
    private final PolicySP policySP;

    public PolicyLoadTask(PolicySP policySP) {
        this.policySP = policySP;
    }

    @Override
    protected String doInBackground(Void... params) {
        ServiceCallback callback = ServiceCallbackController.getServiceCallback();
        String urlPrefix = callback != null ? callback.onPolicyLoadGetUrlPrefixValue() : null;
        PolicySP.resetPolicy(policySP);
        return urlPrefix;
    }

    @Override
    public void onPostExecute(String data) {
        super.onPostExecute(data);
        if (ServiceCallbackController.getServiceCallback() != null)
            ServiceCallbackController.getServiceCallback().onPolicyUpdatePolicyComplete(data);
    }
}
