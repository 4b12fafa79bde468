/*
 * ImageView that draws a composite image. The bundled book drawable is scaled to about one third,
 * the bitmap passed to setImageBitmap is scaled to half and drawn on top at a fixed inset, and the
 * result is stretched to fill the view. The foreground is only stored by setImageBitmap and read
 * in onDraw, so it must be set before the view first draws.
 */
package com.pridero.index.cview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pridero.index.fragment.utils;
import com.pridero.p1.R;

public class RectImageview extends ImageView {

    private Paint paint;

    public Bitmap getQg() {
        return qg;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        this.qg = bmp;
    }

    private Bitmap qg;
    private Bitmap bg;
    private Context context;

    public RectImageview(Context context) {
        super(context);
        this.context=context;
        // The background is decoded once per view, in each constructor.
        bg= BitmapFactory.decodeResource(getResources(), R.drawable.index_yd_book);
    }
    public RectImageview(Context context, AttributeSet attr){
        super(context, attr);
        this.context=context;
        paint = new Paint();
        bg= BitmapFactory.decodeResource(getResources(), R.drawable.index_yd_book);
    }
    public RectImageview(Context context, AttributeSet attr , int defStyle){
        super(context, attr,defStyle);
        this.context=context;
        paint = new Paint();
        bg= BitmapFactory.decodeResource(getResources(), R.drawable.index_yd_book);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        Bitmap bitmap_end=toConformBitmap(bg, qg );
        // The source rectangle takes its size from qg, so qg must be non-null by the time of the
        // first draw.
        Rect rect1 = new Rect(0, 0, qg.getWidth(), qg.getHeight());
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap_end, rect1, rect, null );

    }
    private Bitmap toConformBitmap(Bitmap background, Bitmap foreground ) {
        if( background == null ) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        Matrix bgMatrix=new Matrix();
        bgMatrix.postScale(0.3333f, 0.3333f);
        Bitmap dst_bg= Bitmap.createBitmap(background,0,0,bgWidth, bgHeight, bgMatrix,true);

        Matrix fgMatrix=new Matrix();
        fgMatrix.postScale(0.5f,0.5f);
        Bitmap dst_fg= Bitmap.createBitmap(foreground,0,0,fgWidth,fgHeight,fgMatrix,true);

        // the scaled foreground is drawn onto the scaled background itself
        Canvas cv = new Canvas( dst_bg );
        // The same 6.5 value goes through utils.dip2px for both x and y, so the foreground sits at
        // an equal inset from the left and top edges.
        cv.drawBitmap( dst_fg, utils.dip2px(context,6.5f), utils.dip2px(context,6.5f), null );
        cv.save( Canvas.ALL_SAVE_FLAG );
        cv.restore();
        return dst_bg;
    }
}
