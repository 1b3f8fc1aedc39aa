// Stand-in for the carrier login SDK (a sign-in service no registry serves): only the setters the
// login page calls.
package com.g.gysdk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class ELoginActivityParam {
    Activity activity;
    TextView numberTextview;
    View loginButton;
    String customId;

    public ELoginActivityParam setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ELoginActivityParam setNumberTextview(TextView numberTextview) {
        this.numberTextview = numberTextview;
        return this;
    }

    public ELoginActivityParam setLoginButton(View loginButton) {
        this.loginButton = loginButton;
        return this;
    }

    public ELoginActivityParam setCustomId(String customId) {
        this.customId = customId;
        return this;
    }
}
