// Stand-in for Flutter's embedding (the host that loads this plugin; no registry serves it):
// only the members this project calls. The host's activity implements it.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
