/*
 * Shows a background map that can be scrolled, with line segments drawn over it that are stored in
 * map coordinates. MyFlag.isDrag picks the mode. In drag mode a touch moves the offset, within the
 * limits set by setBitmap. In draw mode each touch adds a segment, which is kept for local redraw
 * and sent to the server through MyInfo.objectOutputStream in batches. moveX and moveY are shared
 * by onDraw, onDrawLimits and onTouchEvent, which use them to convert between screen and map
 * positions.
 */
package action;

import activity.DrawActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import info.MyFlag;
import info.MyInfo;

import java.io.IOException;
import java.util.ArrayList;

import mPackage.MPackage;
import mPackage.PackType;

@SuppressWarnings("deprecation")
public class DrawBoard extends View {
	//变量定义
	int x, y;
	/**
	 * Both stay between -maxX/-maxY and 0 once onDraw has clamped them; both start at 0.
	 */
	int moveX = 0, moveY = 0;//平移坐标
	int bmpWidth;//地图宽度
	int bmpHeight;//地图高度
	/**
	 * Only setBitmap sets these. Until then both are 0, so the default 854x480 bitmap cannot be
	 * dragged at all.
	 */
	int maxX;//地图最大宽度
	int maxY;//地图最大高度

	Point beginPoint = new Point();//拖动起始点
	Point endPoint = new Point();//拖动终点
	int beginX, beginY;//拖动起始时的平移坐标

	/**
	 * Segments not yet sent. Each send replaces the list with a new empty one.
	 */
	private ArrayList<int[]> points;//发送到服务端closs对象
	/**
	 * Every segment this view draws, as {x0, y0, x1, y1} in map coordinates. The same int[]
	 * objects are also added to points.
	 */
	private ArrayList<int[]> pointsDraw;//自己绘图

	int screenW ;
	int screenH ;

	private Bitmap bitmap = Bitmap.createBitmap(854, 480,
					Bitmap.Config.ARGB_8888);
	private Canvas canvas = new Canvas();
	private Paint paint = new Paint(Paint.DITHER_FLAG);

	/**
	 * 构造函数 使用默认背景
	 */
	public DrawBoard(Context context) {
		super(context);
		canvas.setBitmap(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		points = new ArrayList<int[]>();
		pointsDraw =new ArrayList<int[]>();
	}

	/*****************************************************************************
	 * 功能描述:外部触发重绘.
	 */
	public void drawScreen(){
		invalidate();
	}
	
	public void drawLast(){//拖动过后最后一次画线
		// From here on pointsDraw is the same list object as DrawActivity.lastUserPoints, so
		// segments drawn later are appended to that list as well.
		pointsDraw = DrawActivity.lastUserPoints;
		invalidate();
	}

	
	/*****************************************************************************
	 * 功能描述:绘图时重绘.
	 * 绘制地图和线条
	 *****************************************************************************/
	@Override
	protected void onDraw(Canvas canvas) {
		if(MyFlag.isDrag){
			// The drag distance is scaled down by 10 and added to the offset the drag began at.
			// Example: dragging 200 px right from moveX = -50 gives x = -50 + 20 = -30, however
			// often it is redrawn.
			x = (endPoint.x - beginPoint.x)/10+beginX;
			y = (endPoint.y - beginPoint.y)/10+beginY;
			// Clamp example with maxX = 400: a raw x of -450 becomes -400 and a raw x of 30
			// becomes 0, so the map edge never moves past the screen edge.
			if (x > 0) {
				x = 0;
				
			} else if (maxX < -x) {
				x = -maxX;
				
			}
			if (y > 0) {
				y = 0;
				
			} else if (maxY < -y) {
				y = -maxY;
				
			}
			canvas.drawBitmap(bitmap, x, y, null);//绘制图框
			// The clamped offset becomes the base for the next drag and for turning touches into
			// map coordinates.
			moveX=x;
			moveY=y;
			onDrawLimits(canvas);//根据限定范围绘图

		}else{
			// Outside drag mode x and y still hold the last clamped offset, so the map stays where
			// the last drag left it.
			canvas.drawBitmap(bitmap, x, y, null);//绘制地图
			onDrawLimits(canvas);//根据限定范围绘图
		}
	
	}
	/*****************************************************************************
	 * 功能描述:根据限定范围绘图
	 *****************************************************************************/
	public void onDrawLimits(Canvas canvas) {
		// Each stored segment is shifted by the current offset to turn its map coordinates into
		// screen coordinates before it is drawn.
		for (int[] point : pointsDraw) {//根据限定范围绘图
			if ((point[0] + moveX) < 0 && (point[0] + moveY) > screenW) {
				continue;
			}
			if ((point[1] + moveY) < 0 && (point[1] + moveY) > screenH) {
				continue;
			}
			if ((point[2] + moveX) < 0 && (point[2] + moveY) > screenW) {
				continue;
			}
			if ((point[3] + moveY) < 0 && (point[3] + moveY) > screenH) {
				continue;
			}
			canvas.drawLine(point[0] + moveX, point[1] + moveY, point[2]
					+ moveX, point[3] + moveY, paint);
		}
	}
	/*****************************************************************************
	 * 功能描述:拖动事件.
	 *****************************************************************************/
	private int point_x;//点起始坐标
	/**
	 * The previous touch position in screen coordinates. It is updated at the end of every
	 * draw-mode event, so the next MOVE starts its segment there.
	 */
	private int point_y;//点起始坐标

	public boolean onTouchEvent(MotionEvent event) {

		if(MyFlag.isDrag){//图框拖动模式
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				
				beginPoint.set((int) event.getX(), (int) event.getY());//收集拖动起始坐标
				// endPoint is reset to the start so that a redraw before the first MOVE gives a
				// zero delta instead of reusing the previous drag's end point.
				endPoint.set(beginPoint.x, beginPoint.y);
				beginX = moveX;
				beginY = moveY;
				break;
			case MotionEvent.ACTION_MOVE:
				endPoint.set((int) event.getX(), (int) event.getY());//收集拖动终止坐标
				invalidate();
				break;
			}
		}else{//正常画图模式
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int x0 = point_x;
				int y0 = point_y;
				int x1 =(int) event.getX();
				int y1 = (int) event.getY(); 
				// Subtracting the offset stores map coordinates. For example, a touch at x 100
				// with moveX -30 is stored as 130, so the line stays on the same map spot after
				// later drags.
				int[] point = new int[] {x0-moveX,y0-moveY,x1-moveX,y1-moveY};//减中发送情况
				points.add(point);
				pointsDraw.add(point);
				invalidate();
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				point_x = (int) event.getX();
				point_y = (int) event.getY();
				// DOWN stores a zero-length segment, so a tap is recorded as a dot and the stroke
				// has a starting point.
				int[] point = new int[] {point_x-moveX, point_y-moveY,point_x-moveX, 
						point_y-moveY};//减中发送情况
				points.add(point);
				pointsDraw.add(point);
				invalidate();
			}
			// On UP the pending segments go out even if there are fewer than 20. UP itself adds no
			// segment.
			if (event.getAction() == MotionEvent.ACTION_UP) {

				sendXY(points);
				points = new ArrayList<int[]>();
			} else {
				// Each DOWN or MOVE adds exactly one segment, so the count reaches 20 exactly. A
				// long stroke therefore goes out as 20, 20, ... and then the rest when the finger
				// lifts.
				if (points.size() == 20) {
					sendXY(points);
					points = new ArrayList<int[]>();
				}
			}

			point_x = (int) event.getX();
			point_y = (int) event.getY();
		}
		
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
	/*****************************************************************************
	 * 功能描述:向服务器发送坐标数据.
	 *****************************************************************************/
	public void sendXY(ArrayList<int[]> points) {

		MPackage pack = new MPackage();
		pack.setPackType(PackType.drawIng);
		pack.setFrom(MyInfo.myId);
		pack.setMessage(points);
		try {
			// On IOException the batch is only logged. The caller replaces its list right after
			// this call, so the batch is not sent again.
			MyInfo.objectOutputStream.writeObject(pack);
			MyInfo.objectOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*****************************************************************************
	 * 功能描述:设置画板背景.
	 * 对背景进行地图移动准备
	 *****************************************************************************/
	public void setBitmap(Bitmap b) {
		this.bitmap = b;
		this.bmpWidth = bitmap.getWidth();
		this.bmpHeight = bitmap.getHeight();
		/*
		 * 根据地图的高宽、屏幕的高宽来确定x、y的修改值
		 */
		DisplayMetrics dm = new DisplayMetrics();
		// Requires DrawActivity.drawActivity to be set. The size read is the whole display's, not
		// this view's.
		DrawActivity.drawActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		// How far the map can scroll. A map smaller than the screen can't scroll, so the value is
		// 0 then rather than e.g. 800 - 854 = -54.
		maxX =  Math.max(bmpWidth - screenW, 0);
		maxY =  Math.max(bmpHeight - screenH, 0);
	}

}
