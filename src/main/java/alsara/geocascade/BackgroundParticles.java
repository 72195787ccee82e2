/*
 * Animates a full-view layer of rotated tiles that slowly drift sideways, redrawing itself every
 * frame until it is stopped. Two static hooks installed on ActStart control the loop: off stops
 * drawing 500 ms later, and on cancels that pending stop and restarts drawing. onSizeChanged
 * decodes and halves both tile images and scatters nine tiles. Each tile's float[] position is a
 * map key for its rotation. draw paints both tile lists, nudges some tiles, and calls invalidate
 * to request the next frame.
 */
package alsara.geocascade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Background view of the start menu with slowly drifting tiles.
 */
class BackgroundParticles extends View {

    Bitmap tileBitmap1, tileBitmap2;//images of tiles
    Matrix matrix;
    /**
     * Arrays hash by identity, so draw can change a position array in place without losing its map
     * entry.
     */
    HashMap<float[],Float> rotationsA, rotationsB;//position (x,y) -> rotation
    /**
     * arr1 tiles are drawn with tileBitmap2 and rotationsA, and arr2 tiles with tileBitmap1 and
     * rotationsB.
     */
    ArrayList<float[]> arr1,arr2;//positions of the tiles of each kind
    long lastFrameTime;//time of last frame
    Random random;
    /**
     * While true, draw paints nothing and does not invalidate, so the frame loop halts.
     */
    boolean stop=false;
    /**
     * Posted with a delay by off, so an on within 500 ms cancels it before the loop stops.
     */
    Runnable destroyer=new Runnable(){
        public void run() {
            stop=true;
        }
    };

    BackgroundParticles(Context context) {
        super(context);
        // Overwrites any hooks ActStart held before, so the newest view is the one they control.
        ActStart.off=new EventMan(){
            @Override
            public void fire(){
                postDelayed(destroyer, 500);
            }
        };
        ActStart.on=new EventMan(){
            @Override
            public void fire(){
                removeCallbacks(destroyer);
                stop=false;
                // Needed because a stopped view no longer invalidates itself, and without this
                // call no new frame would ever be drawn.
                postInvalidate();
            }
        };

        matrix=new Matrix();//rotation and translation of a tile
        rotationsA=new HashMap<float[], Float>();
        rotationsB=new HashMap<float[], Float>();
        arr1=new ArrayList<float[]>();
        arr2=new ArrayList<float[]>();
        lastFrameTime = SystemClock.uptimeMillis();//current time(now)
        random=new Random(System.nanoTime()+4765213l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change halves the tiles as decoded and lays out 9 new ones in place of the old.
        tileBitmap1= BitmapFactory.decodeResource(getResources(), R.drawable.back_tile1);
        tileBitmap2= BitmapFactory.decodeResource(getResources(), R.drawable.back_tile2);
        // Clearing drops the old layout, so only the nine new tiles are drawn after the resize.
        arr1.clear();arr2.clear();rotationsA.clear();rotationsB.clear();
        int ih=tileBitmap2.getHeight()/2;
        int iw=tileBitmap2.getWidth()/2;
        tileBitmap2=Bitmap.createScaledBitmap(tileBitmap2, iw, ih, true);
        ih=tileBitmap1.getHeight()/2;
        iw=tileBitmap1.getWidth()/2;
        tileBitmap1=Bitmap.createScaledBitmap(tileBitmap1, iw, ih, true);

        // Each tile starts 0 to 99 px right of and below the previous tile's far corner: offsets
        // 40,30 with a 50x50 tile give position (40,30), and the next tile starts from (90,80).
        int lastx=0,lasty=0;//positions of tile
        int abs=100;//random translation from last position (absolute value)...
        for(int i=0;i<9;i++){
            if(random.nextBoolean()){
                lastx+=random.nextInt(abs);
                lasty+=random.nextInt(abs);
                float[] fs=new float[]{lastx,lasty};
                arr1.add(fs);
                lastx+=tileBitmap2.getWidth();
                lasty+=tileBitmap2.getHeight();
                // A-tiles get a whole-degree angle from 0 to 299.
                rotationsA.put(fs,random.nextInt(300)+0f);
            }
            else{
                lastx+=random.nextInt(abs);
                lasty+=random.nextInt(abs);
                float[] fs=new float[]{lastx,lasty};
                arr2.add(fs);
                lastx+=tileBitmap1.getWidth();
                lasty+=tileBitmap1.getHeight();
                // B-tiles only face 0 or 180 degrees, and draw uses this to choose their drift
                // direction.
                if(random.nextBoolean())
                    rotationsB.put(fs,180f);
                else
                    rotationsB.put(fs,0f);
            }
            // Only x wraps, so y keeps growing and the tiles step down the view in rows.
            if(lastx>=w)//new row
                lastx=0;
            // Both booleans true is a one-in-four chance of starting a new row early.
            if(random.nextBoolean()&&random.nextBoolean())
                lastx=0;
        }
    }

    @Override
    public void draw(Canvas canvas) {//draws bitmap
        if(!stop){
            for(int i=0;i<arr1.size();i++){
                float[] is = arr1.get(i);//position (x,y)
                float rot=rotationsA.get(is);//gets rotation
                // setRotate resets the matrix for each tile, turning it about its own centre
                // before postTranslate moves it into place.
                matrix.setRotate(rot, tileBitmap2.getWidth()/2, tileBitmap2.getHeight()/2);//rotates
                matrix.postTranslate(is[0], is[1]);
                canvas.drawBitmap(tileBitmap2, matrix,null);
                // Once more than 17 ms have passed since the last frame, each tile has an even
                // chance to turn 0.1 degrees and shift 0.1 px right.
                if(SystemClock.uptimeMillis()-lastFrameTime>17){
                    if(random.nextBoolean()){
                        rot+=0.1;
                        rotationsA.put(is, rot);
                        is[0]+=0.1;
                    }
                }
            }
            for(int i=0;i<arr2.size();i++){
                float[] is = arr2.get(i);//position (x,y)
                matrix.setRotate(rotationsB.get(is), tileBitmap1.getWidth()/2, tileBitmap1.getHeight()/2);
                matrix.postTranslate(is[0], is[1]);
                canvas.drawBitmap(tileBitmap1, matrix,null);

                if(SystemClock.uptimeMillis()-lastFrameTime>17){
                    if(random.nextBoolean()){
                        // Tiles at 180 degrees drift right, and tiles at 0 degrees drift left.
                        if(rotationsB.get(is)!=0)
                            is[0]+=.1;
                        else
                            is[0]-=.1;
                    }
                }
            }
            // Set only after both loops, so every tile in this frame compares against the previous
            // frame's time.
            lastFrameTime = SystemClock.uptimeMillis();
            // Invalidating from inside draw schedules the next frame, which keeps the animation
            // running.
            invalidate();
        }
    }

}
