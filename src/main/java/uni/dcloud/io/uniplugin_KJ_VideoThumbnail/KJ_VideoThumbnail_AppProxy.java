/*
 * Runs when the host app is created and stores its Application in CallBack for the module's use.
 */
package uni.dcloud.io.uniplugin_KJ_VideoThumbnail;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

public class KJ_VideoThumbnail_AppProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
        //存储主工程的Application对象供插件调用
        CallBack.getInstance().application = application;
    }
}
