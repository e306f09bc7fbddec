// Stand-in for the app runtime's API (no registry serves it): only what this plug-in uses.
package com.taobao.weex;

public class WXSDKEngine {

    /** A module that the runtime destroys with its page. */
    public abstract static class DestroyableModule {
        public abstract void destroy();
    }
}
