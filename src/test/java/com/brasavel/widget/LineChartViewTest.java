/*
 * Checks where LineChartView draws by running onDraw on a Canvas subclass. The subclass records
 * each text label with its x, each circle centre, and the largest right edge of any path, and
 * records no lines or fills. A second test drags a child of MyDragView and checks that it follows
 * the finger.
 */
package com.brasavel.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasavel.capsule.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineChartViewTest {

    /** Writes down the labels and points the chart draws. */
    static class Recorder extends Canvas {
        /**
         * Each entry is "text@x", with x truncated to whole pixels.
         */
        final List<String> labels = new ArrayList<>();
        final List<String> points = new ArrayList<>();
        float right;

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            labels.add(text + "@" + (int) x);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            points.add((int) cx + "," + (int) cy);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // Keeps the largest right edge of any path, which the test reads as the place where
            // the grid ends.
            right = Math.max(right, bounds.right);
        }

        @Override
        public void drawColor(int color) {
        }
    }

    @Test
    public void eachLabelAndPointSitsOnItsStepUpToTheLastLabel() {
        String[] days = {"0", "6.01", "6.02", "6.03", "6.04", "6.05", "6.06", "6.07"};
        String[] steps = {"0", "1000", "2000", "3000", "4000", "5000", "6000", "7000", "8000", "9000", "10000"};
        // There are eight values for eight day labels, but the first value, at the origin label
        // "0", gets no circle, so seven points are drawn.
        int[] data = {0, 1000, 2000, 4000, 6000, 4000, 8000, 1000};
        LineChartView chart = new LineChartView(App.appContext, days, steps, "Steps", data);
        chart.layout(0, 0, 720, 720);
        Recorder canvas = new Recorder();
        chart.onDraw(canvas);

        // 720 px wide with 80 px margins: one day every 80 px, one step of 1000 every 56 px.
        assertEquals(7, canvas.points.size());
        // With the origin at (80, 640), day 1 at 1000 steps gives x = 80 + 80 = 160 and y = 640 -
        // 56 = 584; point 5 is day 6 at 8000 steps, so x = 560 and y = 640 - 8 × 56 = 192.
        assertEquals("160,584", canvas.points.get(0));
        assertEquals("560,192", canvas.points.get(5));
        assertEquals("640,584", canvas.points.get(6));
        // The last day label is drawn 20 px left of its point at 640, and the top step label at x
        // 20.
        assertEquals(true, canvas.labels.contains("6.07@620"));
        assertEquals(true, canvas.labels.contains("10000@20"));
        // The grid ends where the axis ends.
        assertEquals(640, (int) canvas.right);

        // Small: 40 px for 7 days and 88 px for 10 steps round down to 5 and 8 px a step, which
        // leaves room past the last labels.
        chart.layout(0, 0, 200, 248);
        canvas = new Recorder();
        chart.onDraw(canvas);
        assertEquals(7, canvas.points.size());
        assertEquals(true, canvas.labels.contains("10000@20"));
    }

    @Test
    public void aDraggedViewFollowsTheFingerPastItsOwnEdge() {
        // The child is 100 px square at the parent's top left, so the touch at (50, 50) lands on
        // it.
        MyDragView parent = new MyDragView(App.appContext, null);
        View child = new View(App.appContext);
        parent.addView(child, new RelativeLayout.LayoutParams(100, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 500, 500);

        long down = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 250, 50, 0));
        // The 200 px move from x 50 to 250 shifts the child's left edge from 0 to 200, even though
        // the finger has left the child's 100 px width.
        assertEquals(200, child.getLeft());
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 250, 50, 0));
    }
}
