// Stand-in for the carrier login SDK (a sign-in service no registry serves): only the members the
// plugin and its login page call.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
