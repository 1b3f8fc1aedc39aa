// Stand-in for Flutter's embedding (the host that loads this plugin; no registry serves it):
// only the members this project calls.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        /** Returns true when the listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
