/*
 * Checks three rules directly, without screens. CryptoUtil must round trip only with its own key
 * and give a different ciphertext each time. ConfigUtil.versionCompare must order versions
 * numerically, part by part. The data transfer stats must format an elapsed time in milliseconds
 * as hours, minutes and seconds.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydevia.karl.util.ConfigUtil;
import com.sydevia.karl.util.StatisticGraphData;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the jobs: the config cipher, version order and the session clock. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void theCipherRoundTripsWithItsKeyOnlyAndNeverRepeatsItself() throws Exception {
        String once = CryptoUtil.encrypt("key", "secret text");
        // The same text and key encrypt differently twice, yet both decrypt.
        assertNotEquals(once, CryptoUtil.encrypt("key", "secret text"));
        assertEquals("secret text", CryptoUtil.decrypt("key", once));
        try {
            // A wrong key must throw GeneralSecurityException and not return text.
            CryptoUtil.decrypt("other key", once);
            fail();
        } catch (GeneralSecurityException expected) {
        }
        try {
            // Text that was never encrypted must fail the same way.
            CryptoUtil.decrypt("key", "plain text, not a config");
            fail();
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void versionsCompareByNumberPartByPart() {
        ConfigUtil config = new ConfigUtil(RuntimeEnvironment.getApplication());
        // True only when the first version is strictly newer. 1.10 beats 1.9 because 10 > 9, "1.0"
        // equals "1" and so gives false, and 1.2 is older than 1.10.
        assertTrue(config.versionCompare("1.10", "1.9"));
        assertTrue(config.versionCompare("2", "1.9.9"));
        assertFalse(config.versionCompare("1.0", "1"));
        assertFalse(config.versionCompare("1.2", "1.10"));
    }

    @Test
    public void elapsedTimeShowsHoursMinutesAndSeconds() {
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", StatisticGraphData.getStatisticData().getDataTransferStats().elapsedTimeToDisplay(3725000));
    }
}
