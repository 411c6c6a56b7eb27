/*
 * Manages nine drops that fall over a view-sized area. setSize must come first. createDrops then
 * scatters the drops in a band one height above the top, and start gives each drop new random
 * motion and puts it back at its start. Each drawDrops call paints all the drops, steps them once,
 * and ends the run when the first drop passes twice the height.
 */
package com.lordara.video.search.view.rain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 下雨控件的雨滴管理与绘制
 */

class RainEngine {

    private static Random random = new Random();

    private List<RainDrop> drops = new ArrayList<>();

    private int width;
    private int height;

    private boolean running;

    public void createDrops(Bitmap bitmap) {
        drops.clear();
        // Uses three by three cells over x from 0 to width and y from -height to 0. With width 300
        // and height 600 the cells are 100 by 200, so the drop in column 1, row 2 gets x 100..199
        // and y -200..-1.
        List<Point> points = gridPoints(0, -height, width, height, 3, 3);
        for (int i = 0; i < points.size(); i++) {
            RainDrop drop = new RainDrop(bitmap);
            drop.setStart(points.get(i).x, points.get(i).y);
            drop.moveBy(points.get(i).x, points.get(i).y, 0, 0);
            drops.add(drop);
        }
    }

    void setSize(int w, int h) {
        width = w;
        height = h;
    }

    void drawDrops(Canvas canvas) {
        if (running) {
            canvas.save();
            for (RainDrop drop : drops) {
                drop.draw(canvas);
            }
            canvas.restore();
            for (RainDrop drop : drops) {
                drop.moveBy(drop.x, drop.y, drop.driftX, drop.fallSpeed);
            }
            // Only the first drop is checked. With height 600, starting at -300 and falling 6 per
            // frame, it passes 1200 after about 250 frames.
            if (drops.get(0).y > 2 * height) {
                running = false;
            }
        }
    }

    public void start() {
        running = true;
        for (RainDrop drop : drops) {
            drop.randomize();
            drop.resetToStart();
        }
    }

    private List<Point> gridPoints(int left, int top, int rectWidth, int rectHeight,
                                   int rowAmount, int columnAmount) {
        List<Point> points = new ArrayList<>();
        //计算每个区域的宽度和高度
        int partWidth = rectWidth / rowAmount;
        // A width or height below 3 makes a part size of zero, and nextInt(0) throws, so the size
        // must be set before createDrops.
        int partHeight = rectHeight / columnAmount;
        //各点随机放置到划分的矩形位置内
        for (int i = 0; i < rowAmount; i++) {
            for (int j = 0; j < columnAmount; j++) {
                int x = i * partWidth + random.nextInt(partWidth) + left;
                int y = j * partHeight + random.nextInt(partHeight) + top;
                points.add(new Point(x, y));
            }
        }
        return points;
    }

    private static class RainDrop {
        Bitmap bitmap;
        Paint paint;

        float x;    //点在x轴的位置
        float y;    //点在y轴的位置

        float driftX;//点在x轴漂移平衡
        float fallSpeed;//落下速度

        float scale;    //尺寸缩放

        float rotation; //旋转角度

        private int startX;
        private int startY;

        RainDrop(Bitmap bitmap) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.bitmap = bitmap;

            randomize();
        }

        void randomize() {
            // Drift is -2 to 1 and fall is 6 to 9 pixels per frame; scale is 0.6 to 0.9 and
            // rotation 0 to 359 degrees.
            driftX = random.nextInt(4) - 2;
            fallSpeed = 6 + random.nextInt(4);
            scale = 0.6f + random.nextInt(4) / 10f;
            rotation = random.nextInt(360);
        }

        void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(scale, scale);
            canvas.rotate(rotation);
            // Drawn centred on the origin, so scaling and rotation happen around the drop's own
            // centre at (x, y).
            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, -bitmap.getHeight() / 2, paint);
            canvas.restore();
        }

        /**
         * Sets the position to the given start plus the offset, so passing the current x and y
         * steps the drop by one frame.
         */
        void moveBy(float startX, float startY, float dx, float dy) {
            x = startX + dx;
            y = startY + dy;
        }

        void setStart(int x, int y) {
            this.startX = x;
            this.startY = y;
        }

        void resetToStart() {
            moveBy(startX, startY, 0, 0);
        }
    }
}
