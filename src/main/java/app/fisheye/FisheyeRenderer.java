/*
 * Drives a native fisheye renderer from a GLSurfaceView. The GL callbacks create, resize and draw
 * through a native handle, and the public methods pass frame data, view type, draw position, drags
 * and pinch scaling to FisheyeAPI. A zero renderHandle means no native renderer, so most calls
 * return early until onSurfaceCreated has produced one. Expand, shrink, zoom and cruise are
 * Runnables that re-post themselves every 100 ms on Handlers bound to the constructing thread's
 * looper; each tick steps native state and requests a render. stopMotion cancels cruising and
 * zooming, and runs at the start of drags, beginScale, setExpanded and onSurfaceChanged.
 */
package app.fisheye;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.ricky.jnifisheye.FisheyeAPI;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FisheyeRenderer implements GLSurfaceView.Renderer
{
    private GLSurfaceView surfaceView;
    /**
     * Shrinking clears this as soon as the native side accepts the start, but expanding sets it
     * only on the final tick. View type 4 forces it true.
     */
    private boolean expanded = true;
    /**
     * Holds the type the native side last accepted, or the requested type if no handle existed
     * yet. Type 4 blocks expand, scale and dragView.
     */
    private int viewType = 0;
    /**
     * -1 means no specific position; otherwise it is the value SetDrawPosition last accepted. Each
     * accepted view-type change resets it to -1.
     */
    private int drawPosition = -1;
    private String label;

    public FisheyeRenderer(String desc, GLSurfaceView surface)
    {
        label = desc;
        surfaceView = surface;
    }

    private long renderHandle = 0x00;

    /**
     * Releases the native renderer when the object is garbage-collected. Handles from earlier
     * surfaces are freed in onSurfaceCreated instead.
     */
    @Override
    protected void finalize() throws Throwable
    {
        if (renderHandle != 0x00)
        {
            FisheyeAPI.FreeViewRender(renderHandle);
        }
        super.finalize();
    }


    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (0x00 == renderHandle)
        {
            return;
        }
        FisheyeAPI.Draw(renderHandle);

    }


    /**
     * markExpandDone sets the frame count to the step count, so a running expand or shrink applies
     * its final step on its next tick.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        if (0x00 == renderHandle)
        {
            return;
        }
        stopMotion();
        markExpandDone();
        FisheyeAPI.ChangedRender(renderHandle, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // A zero handle means no native renderer. Every native call in this class is skipped until
        // one exists. A handle from an earlier surface is freed first.
        if (renderHandle != 0x00)
        {
            FisheyeAPI.FreeViewRender(renderHandle);
        }
        renderHandle = FisheyeAPI.CreateFisheye61Render();
        if (0x00 != renderHandle)
        {
            // Replays a view type chosen while no handle existed, since setViewType then only
            // stored it.
            setViewType(viewType);
        }
    }

    /**
     * An expand or shrink is 20 ticks of 100 ms, about two seconds; expandFrame is 0 when idle.
     */
    private final int expandSteps = 20;
    private int expandFrame = 0;
    Handler expandHandler = new Handler();
    Runnable expandRunnable = new Runnable()
    {
        @Override
        public void run() {
            // Each tick advances one frame and passes frame/20 to the native side; frame 20 sends
            // the full step, stops re-posting, resets the counter and marks the view expanded.
            expandFrame++;
            if (expandFrame >= expandSteps)
            {
                if (0x00 != renderHandle)
                {
                    FisheyeAPI.ExpandViewIngStep(renderHandle, expandSteps, expandSteps, true);
                }
                expandHandler.removeCallbacks(expandRunnable);
                expandFrame = 0;
                expanded = true;
            }
            else
            {
                if (0x00 != renderHandle)
                {
                    FisheyeAPI.ExpandViewIngStep(renderHandle, expandFrame, expandSteps, true);
                }
                expandHandler.postDelayed(this, 100);
            }
            surfaceView.requestRender();
        }
    };
    Handler shrinkHandler = new Handler();
    Runnable shrinkRunnable = new Runnable()
    {
        @Override
        public void run() {
            expandFrame++;
            if (expandFrame >= expandSteps)
            {
                shrinkHandler.removeCallbacks(shrinkRunnable);
                if (0x00 != renderHandle)
                {
                    FisheyeAPI.ExpandViewIngStep(renderHandle, expandSteps, expandSteps, false);
                }
                expandFrame = 0;
                expanded = false;
            }
            else
            {
                if (0x00 != renderHandle)
                {
                    FisheyeAPI.ExpandViewIngStep(renderHandle, expandFrame, expandSteps, false);
                }
                shrinkHandler.postDelayed(this, 100);
            }
            surfaceView.requestRender();
        }
    };


    /**
     * Starts a timed expand or shrink only if a handle exists and the native start call returns a
     * positive value; type 4 never animates.
     */
    private void animateExpand(boolean expand)
    {
        if (4 == viewType)
        {
            return;
        }
        expandFrame = 0;
        if (expand)
        {
            if ((0x00 != renderHandle)
                    && FisheyeAPI.StartExpandViewIng(renderHandle, expand, expandSteps) > 0)
            {
                expandHandler.postDelayed(expandRunnable, 100);
            }
        }
        else
        {
            if ((0x00 != renderHandle)
                    && FisheyeAPI.StartExpandViewIng(renderHandle, expand, expandSteps) > 0)
            {
                shrinkHandler.postDelayed(shrinkRunnable, 100);
                expanded = false;
            }
        }
    }

    /**
     * Makes isAnimating false at once (20 is not below 20).
     */
    private void markExpandDone()
    {
        expandFrame = expandSteps;
    }

    /**
     * Callers check the handle first; a redraw is requested only when the native move reports a
     * positive result.
     */
    private void moveAngleAt(float x, float y, int win)
    {
        int ret = FisheyeAPI.moveAngle(renderHandle, x, y, win);
        if (ret > 0)
        {
            surfaceView.requestRender();
        }
    }

    private void moveView(float x, float y)
    {
        int ret = FisheyeAPI.moveAngle(renderHandle, x, y, -1);
        if (ret > 0)
        {
            surfaceView.requestRender();
        }
    }

    //async zoom in view
    boolean zoomPending = false;
    /**
     * Holds ten per-tick eyeZ decrements that startZoom fills in and zoomRunnable applies in
     * order.
     */
    private float zoomSteps[] = new float[10];
    private int zoomStep = 0;
    private int zoomIndex = 0;
    boolean zooming = false;
    float eyeZ = 0.f;
    Handler zoomHandler = new Handler();
    Runnable zoomRunnable = new Runnable()
    {
        @Override
        public void run() {
            // After all ten steps the value is snapped to 0.703862 and applied to zoomIndex, which
            // removes any float drift from the subtractions.
            if (zoomStep >= zoomSteps.length)
            {
                if (renderHandle != 0x00)
                {
                    if (zoomIndex == -1)
                    {
                        eyeZ = 0.703862f;
                    }
                    else if (zoomIndex == 0)
                    {
                        eyeZ = 0.703862f;
                    }
                    else if (zoomIndex == 1)
                    {
                        eyeZ = 0.703862f;
                    }
                    else if (zoomIndex == 2)
                    {
                        eyeZ = 0.703862f;
                    }
                    else if (zoomIndex == 3)
                    {
                        eyeZ = 0.703862f;
                    }
                    FisheyeAPI.SeteyeZ(renderHandle, zoomIndex, eyeZ);
                }
                zooming = false;
            }
            else
            {
                float step = zoomSteps[zoomStep];
                // View type 0 sends the change to plane -1; other types use the plane chosen in
                // startZoom.
                if (viewType == 0)
                {
                    if (renderHandle != 0x00)
                    {
                        eyeZ -= step;
                        FisheyeAPI.SeteyeZ(renderHandle, -1, eyeZ);
                    }
                }
                else
                {
                    if (renderHandle != 0x00)
                    {
                        eyeZ -= step;
                        FisheyeAPI.SeteyeZ(renderHandle, zoomIndex, eyeZ);
                    }
                }
                zoomStep++;
                zoomHandler.postDelayed(this, 100);
            }
            surfaceView.requestRender();
        }
    };

    boolean cruising = false;
    Handler cruiseHandler = new Handler();
    Runnable cruiseRunnable  = new Runnable()
    {
        @Override
        public void run() {
            // Re-posts before doing any work, so cruising continues until stopMotion removes the
            // callback. Each tick advances the angle by 0.01.
            cruiseHandler.postDelayed(this, 100);
            if (4 == viewType)
            {
                if (0x00 != renderHandle)
                {
                    FisheyeAPI.SetCruiseAngle(renderHandle, drawPosition, 0.01f);
                }
            }
            else
            {
                if (0x00 != renderHandle)
                {
                    FisheyeAPI.SetCruiseAngle(renderHandle, -1, 0.01f);
                }
            }
            surfaceView.requestRender();
        }
    };

    /**
     * Splits the view into four half-size rectangles. Rect.contains excludes the right and bottom
     * edges, so x == width returns -1. Example: 1000x800 with (600,300) falls in rect2 and gives
     * 1.
     */
    public int getQuadrant(int width, int height, int x, int y)
    {
        Rect rect1 = new Rect(0, 0, width/2, height/2);
        Rect rect2 = new Rect(width/2, 0, width, height/2);
        Rect rect3 = new Rect(0, height/2, width/2, height);
        Rect rect4 = new Rect(width/2, height/2, width, height);

        if (rect1.contains(x, y))
        {
            return 0;
        }
        else if (rect2.contains(x,  y))
        {
            return 1;
        }
        else if (rect3.contains(x, y))
        {
            return 2;
        }
        else if (rect4.contains(x, y))
        {
            return 3;
        }
        else
        {
            return -1;
        }
    }

    /**
     * True only for frames 1..19; idle (0) and done (20 or more) both count as not animating.
     */
    public boolean isAnimating()
    {
        boolean animating = (expandFrame > 0) && (expandFrame < expandSteps);
        return animating;
    }

    public int getDrawPosition()
    {
        return drawPosition;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Stored and redrawn only when the native side accepts the position.
     */
    public void setDrawPosition(int position)
    {
        if ((renderHandle != 0x00)
            && (FisheyeAPI.SetDrawPosition(renderHandle, position) > 0))
        {
            drawPosition = position;
            surfaceView.requestRender();
        }
    }

    public int getViewType()
    {
        return viewType;
    }

    /**
     * The cruising flag makes repeated calls no-ops; the Runnable is posted even if no handle
     * exists yet.
     */
    public void startCruise()
    {
        if (cruising)
        {
            return;
        }
        cruising = true;
        if (0x00 != renderHandle)
        {
            FisheyeAPI.StartCruise(renderHandle, drawPosition);
        }
        cruiseHandler.postDelayed(cruiseRunnable, 100);
    }

    public void setExpanded(boolean expand)
    {
        if (4 == viewType)
        {
            return;
        }
        if (isAnimating())
        {
            return;
        }
        stopMotion();
        animateExpand(expand);
    }

    /**
     * Without a handle the type is only stored and applied later in onSurfaceCreated. With a
     * handle, state changes only if the native call returns a positive value.
     */
    public void setViewType(int fisheyeType)
    {
        int ret = 0x00;
        if (renderHandle != 0x00)
        {
            ret = FisheyeAPI.SetDrawViewTpye(renderHandle, fisheyeType);
        }
        else
        {
            viewType = fisheyeType;
            drawPosition = -1;
            return;
        }

        if (ret > 0)
        {
            viewType = fisheyeType;
            drawPosition = -1;
            if (fisheyeType == 4)
            {
                expanded = true;
            }
            surfaceView.requestRender();
        }
    }

    /**
     * Native state 100 marks the view expanded, 200 marks it collapsed; any other value leaves the
     * flag unchanged.
     */
    public void finishScale()
    {
        if (4 == viewType)
        {
            return;
        }
        if (renderHandle != 0x00)
        {
            int state = FisheyeAPI.ScaleOpenViewEnd(renderHandle, -1);
            if (state == 100)
            {
                expanded = true;
            }
            else if (state == 200)
            {
                expanded = false;
            }
            surfaceView.requestRender();
        }
    }

    /**
     * Halts cruising and zooming so their ticks don't fight the pinch gesture.
     */
    public void beginScale()
    {
        if (4 == viewType)
        {
            return;
        }

        stopMotion();
        if (renderHandle != 0x00)
        {
            FisheyeAPI.ScaleOpenViewBeg(renderHandle, -1);
        }
    }

    /**
     * Both branches call StopCruise with the current draw position, and each clears its flag so
     * later calls do nothing.
     */
    public void stopMotion()
    {
        if (cruising)
        {
            cruiseHandler.removeCallbacks(cruiseRunnable);
            cruising = false;
            if (renderHandle != 0x00)
            {
                FisheyeAPI.StopCruise(renderHandle, drawPosition);
            }
        }
        if(zooming)
        {
            zooming = false;
            zoomHandler.removeCallbacks(zoomRunnable);
            if (renderHandle != 0x00)
            {
                FisheyeAPI.StopCruise(renderHandle, drawPosition);
            }
        }
    }

    /**
     * Ignored while an expand or shrink is running, so a pinch can't interrupt the timed
     * animation.
     */
    public void scaleView(float dif)
    {
        if (4 == viewType)
        {
            return;
        }
        if (isAnimating())
        {
            return;
        }

        if (renderHandle != 0x00)
        {
            FisheyeAPI.ScaleOpenView(renderHandle, -1, dif);
            surfaceView.requestRender();
        }
    }

    /**
     * Frames are dropped if data is null or if len or selected is below 500.
     */
    public void drawFrame(byte[] data, int len, int selected, int visible)
    {
        if (renderHandle == 0x00)
        {
            return;
        }

        if ((data == null) || (len < 500) || (selected < 500))
        {
            return;
        }

        FisheyeAPI.Display(renderHandle, data, len, selected);
        surfaceView.requestRender();

    }

    /**
     * Runs only after a drag has set zoomPending, and only while expanded; a set drawPosition
     * overrides the requested plane.
     */
    public void startZoom(int drawPlane)
    {
        if (renderHandle == 0x00)
        {
            return;
        }

        if (!expanded)
        {
            return;
        }

        if (!zoomPending)
        {
            return;
        }

        if (drawPosition != -1)
        {
            drawPlane = drawPosition;
        }

        zoomPending = false;
        eyeZ = FisheyeAPI.GeteyeZ(renderHandle, drawPlane);
        float totalStep = -1.f;

        // Zooming happens only if the current eyeZ is above 0.703862; otherwise totalStep stays -1
        // and nothing is scheduled.
        if (eyeZ > 0.703862f)
        {
            totalStep = (eyeZ - 0.703862f);
        }
        if (totalStep != -1.f)
        {
            // The ten steps are 2.1d..2.5d (indices 4..0) and 1.9d..1.5d (indices 5..9), where d
            // is totalStep/20, so they sum to 20d. Example: eyeZ 0.903862 gives total 0.2 and
            // steps 0.025 down to 0.015.
            float defaultStep = totalStep/expandSteps;
            float qtuStep = defaultStep/10;

            // eased step sizes: larger in the first half, smaller in the second
            for (int i=1; i < 6; i++)
            {
                float dis = i*qtuStep;
                zoomSteps[5-i] = defaultStep*2 + dis;
                zoomSteps[i + 5-1] = defaultStep*2 - dis;
            }

            zoomStep = 0;
            zoomIndex = drawPlane;
            zoomHandler.postDelayed(zoomRunnable, 100);
            zooming = true;
        }
    }

    /**
     * Any drag arms zoomPending for a later startZoom. Type 0 ignores drags. With no draw position
     * the drag rotates the given plane; otherwise it moves the selected view with plane -1.
     */
    public void dragBy(float x, float y, int drawPlane)
    {
        if (renderHandle == 0x00)
        {
            return;
        }

        if(viewType == 0)
        {
            return;
        }

        zoomPending = true;
        stopMotion();
        if (-1 == drawPosition)
        {
            moveAngleAt(x, y, drawPlane);
        }
        else
        {
            moveView(x, y);
        }
    }

    /**
     * Unlike dragBy, this always moves with plane -1 and requires the view to be expanded.
     */
    public void dragView(float x, float y)
    {
        if (renderHandle == 0x00)
        {
            return;
        }

        if (!expanded)
        {
            return;
        }

        if (4 == viewType)
        {
            return;
        }

        zoomPending = true;
        stopMotion();

        int ret = FisheyeAPI.moveAngle(renderHandle, x, y, -1);
        if (ret>0)
        {
            surfaceView.requestRender();
        }
    }
}
