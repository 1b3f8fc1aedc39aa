// Stand-in for Flutter's embedding (the host that loads this plugin; no registry serves it):
// a Dart call, already decoded (no codec).
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
