/*
 * Lazily creates one process-wide instance with double-checked locking; its application field
 * carries the host Application for the thumbnail module's file access.
 */
package uni.dcloud.io.uniplugin_KJ_VideoThumbnail;

import android.app.Application;

/**
 * 单例模式，存储主工程的Application对象供插件调用
 * */
public class CallBack {

    private static CallBack mSingleton;
    public Application application;

    private CallBack() {
    }

    public static CallBack getInstance() {
        if (mSingleton == null) {
            synchronized (CallBack.class) {
                if (mSingleton == null) {
                    mSingleton = new CallBack();
                }
            }
        }
        return mSingleton;
    }
}
