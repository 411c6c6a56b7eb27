/*
 * Makes local picture codes as one process-wide instance. getBitmap first picks a new random
 * four-character code and then draws it into a fresh 200 by 80 bitmap. Each character gets its own
 * colour, offset and tilt, and random lines are drawn over the text. The code is kept in the
 * shared field, so getCode always answers for the most recent picture any caller drew. It is an
 * empty string until the first getBitmap.
 */
package com.lordara.video.search.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Local picture code (captcha) the user copies before asking for an SMS code. getBitmap draws a
 * fresh random code; getCode returns the code of the last picture drawn.
 */
public class ImageCodeManager {

    /**
     * 54 characters: digits 2 to 9, then the lowercase and uppercase letters without i, l and o.
     */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 4;

    private final Random random = new Random();
    private String code = "";

    private static class InstanceHolder {
        static final ImageCodeManager INSTANCE = new ImageCodeManager();
    }

    public static ImageCodeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ImageCodeManager() {
    }

    public Bitmap getBitmap() {
        // The code is replaced before any drawing, so a picture and the value getCode returns
        // always belong together.
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // Each character gets a cell of 200 / 5 = 40 px. Character 0 lands at x = 20 + [0, 20),
        // that is 20 to 39, and character 3 at 120 + 20 + [0, 20), that is 140 to 159.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            float x = step * i + step / 2f + random.nextInt(step / 2);
            // The baseline lies between 52 and 67 px of the 80 px height, and the text is 48 px
            // tall.
            float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 5);
            canvas.save();
            // The tilt is -15 to +14 degrees about the character's own anchor point. save and
            // restore keep one character's tilt from adding to the next one's.
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }

        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Each channel stays at 159 or below, so text and lines stay darker than the white
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
