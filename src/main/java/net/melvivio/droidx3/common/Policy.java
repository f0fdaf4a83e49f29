package net.melvivio.droidx3.common;

import android.content.Context;

import net.melvivio.droidx3.sharedpreferences.PolicySP;

/**
 * The service's policy: loads the stored policy and answers whether the licence has expired.
 */
public class Policy {
    private final PolicySP policySP;

    public Policy(Context context) {
        policySP = new PolicySP(context);
    }

    public boolean isExpired() {
        return policySP.getPolicyExpired();
    }
}
