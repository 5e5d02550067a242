package com.mivotro.newton.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivotro.newton.Common;
import com.mivotro.newton.R;
import com.mivotro.newton.bean.MinuteLineEntity;
import com.mivotro.newton.manager.ImageManager;
import com.mivotro.newton.ui.image.bean.ImageSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The helpers no screen test reaches: number input and formats, JSON lists, the shell, zip
 * extraction and the image loader.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An amount longer than an int, typed or shortened, and a chart price under a decimal-comma locale. */
    @Test
    public void longAmountsAndCommaLocalesAreReadAsNumbers() {
        EditText amount = new EditText(app);
        Common.INSTANCE.editTextFilter(amount);
        amount.setText("12345678901");
        amount.append(".5");
        assertEquals("12345678901.5", amount.getText().toString());
        amount.getText().delete(12, 13);
        assertEquals("12345678901.", amount.getText().toString());

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14f, MinuteLineEntity.get2Float(3.14159f), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** JSON lists and arrays come back as the given class; equals takes null and unset sets. */
    @Test
    public void jsonListsAreTypedAndImageSetsCompareSafely() {
        String json = "[{\"name\":\"Camera\",\"path\":\"/DCIM\"}]";
        List<ImageSet> list = JSONHelper.toList(json, ImageSet.class);
        ImageSet[] array = JSONHelper.toArray(json, ImageSet.class);
        assertEquals("Camera", list.get(0).name);
        assertEquals(list.get(0), array[0]);
        assertFalse(array[0].equals(null));
        assertTrue(new ImageSet().equals(new ImageSet()));
        assertFalse(new ImageSet().equals(array[0]));
    }

    /** Output larger than a pipe holds, on both streams, is read and the shell's end awaited. */
    @Test
    public void shellCommandWithLongOutputFinishes() {
        ShellUtils.CommandResult result = Single.fromCallable(() -> ShellUtils.execCmd(new String[]{
                "head -c 100000 /dev/zero | tr '\\0' a", "head -c 100000 /dev/zero | tr '\\0' b >&2"}, false))
                .subscribeOn(Schedulers.io()).timeout(20, TimeUnit.SECONDS).blockingGet();
        assertEquals(0, result.result);
        assertEquals(100000, result.successMsg.length());
        assertEquals(100000, result.errorMsg.length());
    }

    /** Extraction completes after the archive; an archive that cannot be read fails the stream. */
    @Test
    public void zipExtractionCompletesOrFails() throws IOException {
        File dir = new File(app.getCacheDir(), "zip");
        dir.mkdirs();
        File zip = new File(dir, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("in/a.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        ZipUtil.upZipFileAsObservable(zip, new File(dir, "out")).test().awaitDone(10, TimeUnit.SECONDS).assertResult(zip);
        assertEquals(5, new File(dir, "out/in/a.txt").length());

        File bad = new File(dir, "bad.zip");
        Files.write(bad.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        ZipUtil.upZipFileAsObservable(bad, new File(dir, "out")).test().awaitDone(10, TimeUnit.SECONDS)
                .assertNoValues().assertError(IOException.class);
    }

    /** A still image whose URL merely contains "gif" loads as an image, with its placeholder. */
    @Test
    public void imageUrlContainingGifShowsThePlaceholder() {
        ImageView view = new ImageView(app);
        new ImageManager().displayImage(view, "http://127.0.0.1:9/gifts/banner.png", R.drawable.image_default);
        assertNotNull(view.getDrawable());
    }
}
