/*
 * Custom view that records a finger-drawn signature as one Path, drawn in blue 4 dp strokes, and
 * can export a view as a small Base64 JPEG. Touch-down hides the hint in a SignCommonActivity or
 * SignTermsActivity host, and clear shows it again; other hosts get no hint calls. The exported
 * size is set per call through imageEdge.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kr.or.valsatec.longtermcare.ui.activity.SignCommonActivity;
import kr.or.valsatec.longtermcare.ui.activity.SignTermsActivity;

public class SignCanvasView extends View {

    private static final String TAG = SignCanvasView.class.getSimpleName();
    private Paint paint = new Paint();
    /**
     * Accumulates all strokes since the last clear; a new touch-down adds a subpath rather than
     * replacing earlier lines.
     */
    private Path path = new Path();
    private float lastX, lastY;
    private Context context;
    private Bitmap bitmap;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; isDrawing exposes it to callers.
     */
    private boolean drawing;

    public SignCanvasView(Context context) {
        super(context);

        this.context = context;

        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth((float) LtcUtils.dpToPx(context, 4));
    }

    public void clear() {
        path.reset();
        invalidate();
        if (context instanceof SignCommonActivity) {
            ((SignCommonActivity) context).setSignatureVisible(true);
        } else if (context instanceof SignTermsActivity) {
            ((SignTermsActivity) context).setTermsBgVisible(true);
        }
    }

    /**
     * Reads the drawing cache of the given view, copies it as RGB_565 and frees the cache, then
     * scales it, compresses to JPEG at quality 5 and Base64-encodes it. It returns "" when the
     * copy is null or writing fails.
     */
    public String captureSignature(View v, int imageEdge) {
        String encodedImageStr = "";

        v.setDrawingCacheEnabled(true);
        Bitmap croppedBitmap = v.getDrawingCache(true).copy(Bitmap.Config.RGB_565, false);
        v.destroyDrawingCache();
        if (croppedBitmap != null) {
            // The side length is 150 - imageEdge, so imageEdge 30 gives 120 by 120 pixels.
            // imageEdge must stay below 150, because createScaledBitmap rejects a zero or negative
            // size.
            bitmap = Bitmap.createScaledBitmap(croppedBitmap, 150 - imageEdge, 150 - imageEdge, false);
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 5, byteArrayOutputStream);
                byte[] bytesOfImage = byteArrayOutputStream.toByteArray();

                // Base64.DEFAULT adds line breaks to longer output, so the receiving side has to
                // accept wrapped text.
                encodedImageStr = Base64.encodeToString(bytesOfImage, Base64.DEFAULT);
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encodedImageStr;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX(); // 손가락이 닿은 x 좌표를 얻어옴
        float eventY = event.getY(); // 손가락이 닿은 y 좌표를 얻어옴
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (context instanceof SignCommonActivity) {
                    ((SignCommonActivity) context).setSignatureVisible(false);
                } else if (context instanceof SignTermsActivity) {
                    ((SignTermsActivity) context).setTermsBgVisible(false);
                }

                drawing = true;
                path.moveTo(eventX, eventY);
                lastX = eventX;
                lastY = eventY;
                // Returning true here claims the gesture, so the following MOVE and UP events are
                // delivered to this view.
                return true;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(eventX, eventY); // 손가락으로 그린 곳에 선을 만들어줌(손가락이 닿을 때 ~ 뗄 때 까지)
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                path.lineTo(eventX, eventY);
                break;
            default:
                AppLogger.logDebug(TAG, "onTouchEvent() : " + event.toString());
                // Cancel and any other action are logged and returned as unhandled, with no
                // redraw.
                return false;
        }
        invalidate(); // 뷰를 갱신
        lastX = eventX;
        lastY = eventY;
        return true;
    }

    public boolean isDrawing() {
        return drawing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint); // 그려지는 path, paint 값을 캔버스로 그려주는 역할
    }
}
