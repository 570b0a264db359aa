// Stand-in for SquareCamera's CameraActivity (not served by any reachable registry; a camera is a
// device): on create it draws a small square picture, compresses it to JPEG and finishes with
// RESULT_OK and the bytes in the extra "byteArray", which NewClothingActivity decodes.
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class CameraActivity extends Activity {
    private static final int SIZE = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(70, 130, 180));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 200, 40));
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 3f, paint);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        setResult(RESULT_OK, new Intent().putExtra("byteArray", bytes.toByteArray()));
        finish();
    }
}
