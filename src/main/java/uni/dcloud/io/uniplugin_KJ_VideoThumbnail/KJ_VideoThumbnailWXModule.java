/*
 * Exposes a JavaScript-callable method that grabs one video frame at a given second, writes it as
 * a PNG file and reports the outcome through a callback map. The work runs on a new background
 * thread, so decoding does not block the UI thread named in the JSMethod annotation. Local paths
 * are opened through the ContentResolver of the Application stored in CallBack, so the app proxy's
 * onCreate must run first. Remote http(s) URLs go straight to MediaMetadataRetriever. Each outcome
 * sends a map with imagePath, error and code, where code 1 means saved and 0 means failure.
 */
package uni.dcloud.io.uniplugin_KJ_VideoThumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class KJ_VideoThumbnailWXModule extends WXSDKEngine.DestroyableModule {

    /**将Bitmap转换成Base64字节码*/
    private String bitmapToBase64(Bitmap bitmap) {
        // Returns null when the bitmap is null or an IOException occurs. Otherwise it returns a
        // Base64 string of the full-quality JPEG, with the line breaks that Base64.DEFAULT
        // inserts.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                //quality：100 为不压缩，0 为压缩到最小。
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * 保存图片
     */
    private boolean saveBitmap(Bitmap bitmap, String path, String imgName) {
        //生成路径
        boolean result=false;//默认失败
        try {
            File dirFile = new File(path);
            // The mkdirs result is ignored. If the directory cannot be made, opening the
            // FileOutputStream fails and the method returns false.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File myCaptureFile = new File(path,imgName);
            try (FileOutputStream fOut = new FileOutputStream(myCaptureFile)) {
                // A null bitmap (no frame found) throws NullPointerException here. This method
                // does not catch it, so the caller's catch reports the frame-capture error
                // instead.
                result=bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    @JSMethod(uiThread = true)
    public void getVideoThumbnailImage(HashMap params, JSCallback jsCallback) {
        // jsCallback is invoked from this worker thread, and invokeAndKeepAlive keeps the callback
        // usable for further calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String videoPath = "";
                String saveImagePath = "";
                String saveImageName = "";
                float second = 0f;
                try {//取得参数
                    videoPath = (String) params.get("videoPath");
                    saveImagePath = (String) params.get("saveImagePath");
                    saveImageName = (String) params.get("saveImageName");
                    // second must arrive as a string. A number, a missing key or an unparsable
                    // value throws here and yields the configuration-error reply.
                    second = Float.parseFloat((String) params.get("second"));
                } catch (Exception ex) {
                    HashMap m = new HashMap();
                    m.put("imagePath", "");
                    m.put("error", "配置错误");
                    m.put("code", 0);
                    jsCallback.invokeAndKeepAlive(m);
                    return;
                }
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();      //解析视频使用
                try {
                    if (videoPath.startsWith("http")) {
                        mmr.setDataSource(videoPath, new HashMap());  //设置数据源
                    } else {
                        // This throws NullPointerException if the proxy has not yet stored the
                        // Application. The descriptor is closed right after setDataSource.
                        ParcelFileDescriptor pfd = CallBack.getInstance().application.getApplicationContext().getContentResolver().openFileDescriptor(Uri.parse("file://" + videoPath), "r");
                        mmr.setDataSource(pfd.getFileDescriptor());
                        pfd.close();
                    }
                    // Seconds become microseconds, e.g. 2.5 gives 2500000. OPTION_CLOSEST_SYNC
                    // returns the nearest sync frame, so the image may come from a slightly
                    // different time.
                    Bitmap bitmap = mmr.getFrameAtTime((long) (second * 1000000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    boolean bSaved = saveBitmap(bitmap, saveImagePath, saveImageName);//保存在手机上
                    HashMap m = new HashMap();
                    if (bSaved) {
                        m.put("imagePath", "file://" + new File(saveImagePath, saveImageName).getPath());
                        m.put("error", "");
                        m.put("code", 1);
                    } else {
                        m.put("imagePath", "");
                        m.put("error", "保存图片错误");
                        m.put("code", 0);
                    }
                    jsCallback.invokeAndKeepAlive(m);
                } catch (Exception ex) {
                    HashMap m = new HashMap();
                    m.put("imagePath", "");
                    m.put("error", "截取视频帧错误");
                    m.put("code", 0);
                    jsCallback.invokeAndKeepAlive(m);
                }
                try {
                    // Reached after both the success and the frame-error replies. The early return
                    // on bad parameters happens before any retriever exists.
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void destroy() {
    }
}
