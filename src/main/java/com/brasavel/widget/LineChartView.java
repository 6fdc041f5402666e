/*
 * Draws a line chart on a white background: two axes with arrowheads, a dashed grid, Y-axis
 * labels, X-axis labels and a polyline through the data points. Every onDraw first recomputes the
 * origin and grid spacing from the current view size and Margin through init. It then draws the
 * axes, the grid and the data in that order, so later layers paint over earlier ones. calY turns
 * values into pixels using the step between the first two Y labels.
 */
package com.brasavel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.brasavel.capsule.R;

@SuppressLint("DrawAllocation")
public class LineChartView extends View {
	private String[] Xlabel = { "0", "6.01", "6.02", "6.03", "6.04", "6.05",
			"6.06", "6.07" };
	private String[] Ylabel = { "0", "1000", "2000", "3000", "4000",
			"5000", "6000", "7000", "8000","9000","10000"};
	/**
	 * Data is read alongside Xlabel: drawData uses Data[i] and Data[i-1] for each drawn label
	 * index i, so it needs at least as many entries as Xlabel.
	 */
	private int[] Data = { 0, 1000, 2000,4000,6000,4000,8000,1000,7000,9000};

	private String Title;
	private Paint mPaint;
	private Paint mPText;
	private Paint mPX;
	private Paint mPy;
	private int Xpoint; // y轴X坐标
	private int Ypoint; // x轴的Y坐标
	private int Xscale = 20; // X轴刻度长度
	private int Yscale = 20; // y轴的刻度长度
	private int Margin = 80;

	public LineChartView(Context context, String[] Xlabel, String[] Ylabel,
			String Title, int[] data) {
		this(context);
		this.Xlabel = Xlabel;
		this.Ylabel = Ylabel;
		this.Title = Title;
		this.Data = data;
	}

	public LineChartView(Context context) {
		super(context);
		// x轴
		mPX = new Paint();
		mPX.setStyle(Paint.Style.STROKE);
		mPX.setAntiAlias(true);
		mPX.setColor(getResources().getColor(R.color.date_yellow));
		mPX.setStrokeWidth(5);
		// y轴
		mPy = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPy.setAntiAlias(true);
		mPy.setColor(getResources().getColor(R.color.date_yellow));
		mPy.setStrokeWidth(5);
		// 表线
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		// 表格文字
		mPText = new Paint();
		mPText.setAntiAlias(true);
		mPText.setColor(Color.BLACK);
	}

	/**
	 * Sets the origin (Xpoint, Ypoint) and the pixel spacing per label from the current size, and
	 * each label array needs at least two entries for the divisions. Example: a 720x560 view with
	 * Margin 80, 8 X labels and 11 Y labels gives Ypoint 480, Xscale 560/7 = 80 and Yscale 400/10
	 * = 40.
	 */
	public void init() {
		Xpoint = Margin;
		Ypoint = this.getHeight()  - Margin;
		Xscale = (this.getWidth() -  Margin * 2) / (Xlabel.length - 1);
		Yscale = (this.getHeight() - Margin * 2)/ (Ylabel.length - 1);

	}

	
	public int getMargin() {
		return Margin;
	}

	public void setMargin(int margin) {
		Margin = margin;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.white));
		init();
		drawYAxis(canvas);
		drawXAxis(canvas);
		drawTable(canvas);
		drawData(canvas);
	}

	// 画表
	private void drawTable(Canvas canvas) {
		Path path = new Path(); // 画出个路径，再画Path
		// 虚线效果
		DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		mPaint.setPathEffect(effects);		
		
		// Vertical dashed lines stop before they would pass the right margin, and each spans the
		// full height of the Y label range.
		for (int i = 1; Xpoint + Xscale * i <= this.getWidth() - Margin; i++) {
			int sx = Xpoint +  Xscale * i;
			int sy = Ypoint;
			int dx = sx;
			int dy = sy - (Ylabel.length - 1) * Yscale;
			path.moveTo(sx, sy);
			path.lineTo(dx, dy);
			canvas.drawPath(path, mPaint);				
		}
		// 横向虚线及Y轴刻度文字
		for (int i = 1; i < Ylabel.length && Ypoint - Yscale * i >= Margin; i++) {
			int sx = Xpoint;
			int sy = Ypoint - Yscale * i;
			int dx = sx + ( Xlabel.length - 1) * Xscale;
			int dy = sy;
			path.moveTo(sx, sy);
			path.lineTo(dx, dy);
			mPaint.setColor(Color.DKGRAY);
			canvas.drawPath(path, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize( Margin / 2);
			canvas.drawText(this.Ylabel[i],  Margin / 4, sy +  Margin / 4,
					mPaint);
		}
	}

	// 画纵轴及其顶端箭头
	private void drawYAxis(Canvas canvas) {
		canvas.drawLine(Xpoint, Ypoint, Margin, Margin, mPX);

		canvas.drawLine(Xpoint, Margin, Xpoint-Xpoint/3, Margin+Margin/3, mPX);
		canvas.drawLine(Xpoint, Margin, Xpoint+Xpoint/3, Margin+Margin/3, mPX);
				
	}

	// 画横轴及其右端箭头
	private void drawXAxis(Canvas canvas) {		
		canvas.drawLine(Xpoint, Ypoint, this.getWidth() -  Margin, Ypoint, mPy);
		canvas.drawLine(this.getWidth() - Margin, Ypoint, this.getWidth() -  Margin - Margin / 3, Ypoint
				-  Margin / 3, mPy);
		canvas.drawLine(this.getWidth() -  Margin, Ypoint, this.getWidth() -  Margin
				- Margin / 3, Ypoint +  Margin / 3, mPy);		
	}

	// 画数据
	private void drawData(Canvas canvas) {
		mPText.setTextSize(Margin / 2);
		// 画x轴的坐标、
		
		for (int i = 1; i < Xlabel.length && Xpoint + Xscale * i <= this.getWidth() - Margin; i++) {
			int x = Xpoint +  Xscale * i;
			int y = this.getHeight() - Margin / 4;
			int text_length = Margin / 4;
			//文字坐标
			canvas.drawText(this.Xlabel[i], x - text_length, y, mPText);
			//画圆点坐标
			canvas.drawCircle(x, calY(Data[i]), 4, mPX);
			//画线
			canvas.drawLine(Xpoint + Xscale * (i - 1), calY(Data[i - 1]), x,
					calY(Data[i]), mPX);
			
		}		
	}

	// 根据实际数值计算在坐标图上的Y值
	private int calY(int data) {
		try {
			int y0 = Integer.parseInt(Ylabel[0]);
			int y1 = Integer.parseInt(Ylabel[1]);
			// Worked example: with labels 0 and 1000, Yscale 40 and Ypoint 480, the value 2000
			// maps to 480 - 2000*40/1000 = 400. Unparsable labels, or equal first two labels,
			// throw and return 0, the top of the view.
			return Ypoint - (data - y0) *  Yscale / (y1 - y0);
		} catch (Exception e) {
			return 0;
		}
	}
}
