package com.brasavel.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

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
        final List<String> labels = new ArrayList<>();
        final List<String> points = new ArrayList<>();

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
        }

        @Override
        public void drawColor(int color) {
        }
    }

    @Test
    public void eachLabelAndPointSitsOnItsStepUpToTheLastLabel() {
        String[] days = {"0", "6.01", "6.02", "6.03", "6.04", "6.05", "6.06", "6.07"};
        String[] steps = {"0", "1000", "2000", "3000", "4000", "5000", "6000", "7000", "8000", "9000", "10000"};
        int[] data = {0, 1000, 2000, 4000, 6000, 4000, 8000, 1000};
        LineChartView chart = new LineChartView(App.appContext, days, steps, "Steps", data);
        chart.layout(0, 0, 720, 720);
        Recorder canvas = new Recorder();
        chart.onDraw(canvas);

        // 720 px wide with 80 px margins: one day every 80 px, one step of 1000 every 56 px.
        assertEquals(7, canvas.points.size());
        assertEquals("160,584", canvas.points.get(0));
        assertEquals("560,192", canvas.points.get(5));
        assertEquals("640,584", canvas.points.get(6));
        assertEquals(true, canvas.labels.contains("6.07@620"));
        assertEquals(true, canvas.labels.contains("10000@20"));
    }
}
