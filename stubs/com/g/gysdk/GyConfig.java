// Stand-in for the carrier login SDK (a sign-in service no registry serves): only the members the
// plugin calls.
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    final Context context;
    final boolean debug;
    final boolean eLoginDebug;
    final String channel;
    final boolean preLoginUseCache;
    final GyCallBack callBack;

    private GyConfig(Builder builder) {
        context = builder.context;
        debug = builder.debug;
        eLoginDebug = builder.eLoginDebug;
        channel = builder.channel;
        preLoginUseCache = builder.preLoginUseCache;
        callBack = builder.callBack;
    }

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final Context context;
        private boolean debug;
        private boolean eLoginDebug;
        private String channel;
        private boolean preLoginUseCache = true;
        private GyCallBack callBack;

        Builder(Context context) {
            this.context = context;
        }

        // The app is known to each carrier by these ids; the stand-in talks to no carrier.
        public Builder mobile(String appId, String appKey) {
            return this;
        }

        public Builder unicom(String appId, String appKey) {
            return this;
        }

        public Builder telecom(String appId, String appKey) {
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder eLoginDebug(boolean eLoginDebug) {
            this.eLoginDebug = eLoginDebug;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /** When on, ePreLogin answers from a kept, still valid pre-login. */
        public Builder preLoginUseCache(boolean preLoginUseCache) {
            this.preLoginUseCache = preLoginUseCache;
            return this;
        }

        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(this);
        }
    }
}
