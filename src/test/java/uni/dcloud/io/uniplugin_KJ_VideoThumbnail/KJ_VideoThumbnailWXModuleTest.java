/*
 * Tests the thumbnail module end to end under Robolectric, with the shadow media retriever serving
 * solid-colour 4×4 frames registered per source and timestamp. Each test registers its frames,
 * then calls run, which starts the plug-in the way the runtime does, invokes the module and waits
 * for the one map its callback delivers. The tests assert the code, error and imagePath entries of
 * that map for a success case and for each failure case.
 */
package uni.dcloud.io.uniplugin_KJ_VideoThumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KJ_VideoThumbnailWXModuleTest {

    private static final String URL = "http://localhost/clip.mp4";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the job as the runtime joins it and returns the map that the callback gets. */
    private Map run(String videoPath, String second, String saveImagePath) throws Exception {
        // Robolectric gives each test a fresh Application, so the plug-in is handed the current
        // one before every call.
        new KJ_VideoThumbnail_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        HashMap<String, String> params = new HashMap<>();
        params.put("videoPath", videoPath);
        params.put("second", second);
        params.put("saveImagePath", saveImagePath);
        params.put("saveImageName", "t.png");
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        new KJ_VideoThumbnailWXModule().getVideoThumbnailImage(params, answers::add);
        // Waits up to 30 s for the answer; on timeout poll returns null and the caller's m.get
        // fails.
        return (Map) answers.poll(30, TimeUnit.SECONDS);
    }

    /**
     * Frames are keyed by source and microseconds, so "1.5" seconds must match 1500000.
     */
    private static void addFrame(String source, long micros, int color) {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(source), micros, frame);
    }

    @Test
    public void localVideoFrameIsSavedAsPngAndItsPathAnswered() throws Exception {
        String video = tmp.newFile("clip.mp4").getPath();
        // Lets a retriever opened from a file descriptor find the frames registered under this
        // path.
        DataSource.setFileDescriptorTransform((fd, offset) -> video);
        addFrame(video, 1500000, Color.RED);
        File dir = new File(tmp.getRoot(), "thumbs");

        Map m = run(video, "1.5", dir.getPath());

        File png = new File(dir, "t.png");
        assertEquals(1, m.get("code"));
        assertEquals("", m.get("error"));
        assertEquals("file://" + png.getPath(), m.get("imagePath"));
        // Decoding the saved PNG and reading red shows the 1.5 s frame was the one written.
        assertEquals(Color.RED, BitmapFactory.decodeFile(png.getPath()).getPixel(0, 0));
    }

    @Test
    public void urlVideoFrameIsSaved() throws Exception {
        addFrame(URL, 2000000, Color.BLUE);
        Map m = run(URL, "2", tmp.getRoot().getPath());
        assertEquals(1, m.get("code"));
        assertTrue(new File(tmp.getRoot(), "t.png").isFile());
    }

    @Test
    public void missingSecondIsAConfigError() throws Exception {
        Map m = run(URL, null, tmp.getRoot().getPath());
        assertEquals(0, m.get("code"));
        assertEquals("配置错误", m.get("error"));
        assertEquals("", m.get("imagePath"));
    }

    @Test
    public void missingLocalVideoIsAFrameError() throws Exception {
        // No file and no frame exist for this path.
        Map m = run(new File(tmp.getRoot(), "none.mp4").getPath(), "1", tmp.getRoot().getPath());
        assertEquals(0, m.get("code"));
        assertEquals("截取视频帧错误", m.get("error"));
    }

    @Test
    public void folderThatCannotBeMadeIsASaveError() throws Exception {
        addFrame(URL, 1000000, Color.GREEN);
        // "plain" is a regular file, so the folder beneath it cannot be created.
        Map m = run(URL, "1", new File(tmp.newFile("plain"), "thumbs").getPath());
        assertEquals(0, m.get("code"));
        assertEquals("保存图片错误", m.get("error"));
        assertEquals("", m.get("imagePath"));
    }
}
