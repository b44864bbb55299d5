/*
 * Checks the small helpers in utils: MD5 hex strings, which firmware version strings
 * VersionChecker accepts, BinaryUtils' twelve-bit fields, PreferenceHelper's defaults for missing
 * keys, and TaskQueue's poll and clear, with its list filled by reflection.
 */
package com.weldevo.demo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoUtilsTest {

    @Test
    public void md5OfKnownText() {
        // md5OfConcatenated must equal the hash of its parts joined in order.
        assertEquals("5d41402abc4b2a76b9719d911017c592", HashUtils.md5("hello"));
        assertEquals(HashUtils.md5("hello"), HashUtils.md5OfConcatenated("he", "l", "lo"));
    }

    @Test
    public void versionCheckerAcceptsTheKnownFirmwares() {
        // Quotes around the version are accepted, as this first case shows.
        assertTrue(VersionChecker.isSupportedVersion("\"220.53.10.7\""));
        assertTrue(VersionChecker.isSupportedVersion("20.52.10.0"));
        assertTrue(VersionChecker.isSupportedVersion("20.53.10.1"));
        assertTrue(VersionChecker.isSupportedVersion("20.53.210.1"));
    }

    @Test
    public void versionCheckerRefusesOthers() {
        // Changing one field outside the accepted values, or dropping the fourth field, is
        // refused.
        assertFalse(VersionChecker.isSupportedVersion("20.53.11.1"));
        assertFalse(VersionChecker.isSupportedVersion("220.52.10.1"));
        assertFalse(VersionChecker.isSupportedVersion("20.53.10"));
    }

    @Test
    public void binaryUtilsPackAndParseTwelveBitValues() {
        // toMinutes(1, 30) gives 90, written as twelve binary digits with leading zeros and
        // followed by the second value in the same width.
        assertEquals("000001011010" + "000000000000", BinaryUtils.binaryPair(BinaryUtils.toMinutes(1, 30), 0));
        // 2048 sets the top of the twelve bits, and 5 fills the low end of the second field.
        assertEquals("100000000000" + "000000000101", BinaryUtils.binaryPair(2048, 5));
        // setBitAt(2, "0000") sets the character at index 2, counting from the left.
        assertEquals("0010", BinaryUtils.setBitAt(2, "0000"));
        assertEquals(90, BinaryUtils.parseBinary("000001011010"));
    }

    @Test
    public void preferenceHelperReadsNamedFiles() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("camera", Context.MODE_PRIVATE).edit().putString("uid", "VSTC1").commit();
        context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString("ver", "20.53.10.1").commit();
        assertEquals("VSTC1", PreferenceHelper.getPreference(context, "camera", "uid"));
        // A missing key in the camera file reads as an empty string, whereas getSystemFirmValue
        // gives "0" for a missing key.
        assertEquals("", PreferenceHelper.getPreference(context, "camera", "pwd"));
        assertEquals("20.53.10.1", PreferenceHelper.getSystemFirmValue(context, "ver"));
        assertEquals("0", PreferenceHelper.getSystemFirmValue(context, "other"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taskQueuePollsInOrderAndClears() throws Exception {
        TaskQueue queue = new TaskQueue();
        // items is private, so it is reached by reflection and filled directly.
        Field f = TaskQueue.class.getDeclaredField("items");
        f.setAccessible(true);
        List<ReservedHolder> items = (List<ReservedHolder>) f.get(queue);
        ReservedHolder a = new ReservedHolder(), b = new ReservedHolder();
        items.add(a);
        items.add(b);
        assertSame(a, queue.poll());
        queue.clear();
        assertNull(queue.poll());
    }
}
