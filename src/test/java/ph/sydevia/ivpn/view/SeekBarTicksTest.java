/*
 * Checks SeekBarTicks.drawTicks by giving it a Canvas subclass that records every drawLine call
 * instead of drawing.
 */
package ph.sydevia.ivpn.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeekBarTicksTest {

    @Test
    public void drawsATickAtEachInteriorStepAndNoneAtTheEnds() {
        SeekBarTicks bar = new SeekBarTicks(RuntimeEnvironment.getApplication(), null);
        bar.setPadding(10, 0, 5, 0);
        bar.setMax(10);
        bar.layout(0, 0, 320, 100);
        final List<float[]> lines = new ArrayList<>();
        bar.drawTicks(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY});
            }
        });
        // width 320 - 15 = 305, so each step is 305 / 10 = 30.5 px from the left padding.
        assertEquals(9, lines.size());
        for (int t = 1; t < 10; t++) {
            float[] line = lines.get(t - 1);
            // Tick t sits at left padding 10 plus 30.5 times t, so t=1 gives 40.5 and t=9 gives
            // 284.5. Nothing is drawn at 10 or 315, the two ends.
            assertEquals(10 + 30.5f * t, line[0], 0.01f);
            assertEquals(line[0], line[2], 0f);
            // Each tick is vertical and runs from about y=20 to y=80 in the 100 px high bar.
            assertEquals(20, line[1], 1f);
            assertEquals(80, line[3], 1f);
        }
    }
}
