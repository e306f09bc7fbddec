// Stand-in for the app runtime's API (no registry serves it): only what this plug-in uses.
package io.dcloud.weex;

import android.app.Application;

/** Called by the runtime at app start. */
public interface AppHookProxy {
    void onCreate(Application application);
}
