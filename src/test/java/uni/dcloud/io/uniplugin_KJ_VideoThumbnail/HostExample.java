package uni.dcloud.io.uniplugin_KJ_VideoThumbnail;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: plays the app runtime's part under Robolectric, the Android host. Run it with
 * mvn -q test -Dtest=HostExample -DvideoPath=... -Dsecond=... -DsaveImagePath=... -DsaveImageName=...
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The runtime hands the plug-in its Application at app start.
        new KJ_VideoThumbnail_AppProxy().onCreate(RuntimeEnvironment.getApplication());

        // Stands in for the device's decoder: a frame every 0.1 s over the first 10 s, its hue from its time.
        String videoPath = System.getProperty("videoPath");
        if (videoPath != null) {
            if (!videoPath.startsWith("http")) {
                DataSource.setFileDescriptorTransform((fd, offset) -> videoPath);
            }
            for (int i = 0; i <= 100; i++) {
                Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.HSVToColor(new float[] {i * 3.6f, 1f, 1f}));
                ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(videoPath), i * 100000L, frame);
            }
        }

        // The JS side sends strings; a parameter left out stays missing.
        HashMap<String, String> params = new HashMap<>();
        for (String name : new String[] {"videoPath", "second", "saveImagePath", "saveImageName"}) {
            if (System.getProperty(name) != null) {
                params.put(name, System.getProperty(name));
            }
        }
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        new KJ_VideoThumbnailWXModule().getVideoThumbnailImage(params, answers::add);
        System.out.println(answers.poll(30, TimeUnit.SECONDS));
    }
}
