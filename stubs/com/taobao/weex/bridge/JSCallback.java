// Stand-in for the app runtime's API (no registry serves it): only what this plug-in uses.
package com.taobao.weex.bridge;

/** Answers a JS call; the runtime hands it in. */
public interface JSCallback {
    void invokeAndKeepAlive(Object data);
}
