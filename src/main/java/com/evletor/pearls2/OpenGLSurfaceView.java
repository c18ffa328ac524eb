package com.evletor.pearls2;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// NOTE: This is a wrapper for the actual GLSurfaceView which does not do much
// It just connects the touch events with native methods and also provides the
// EGL Config chooser
class OpenGLSurfaceView extends GLSurfaceView {
    public OpenGLRenderer mRenderer;
    public OpenGLSurfaceView(Context context, Activity activity) {
        super(context);

        setEGLConfigChooser(8,8,8,0,16,0);
        setEGLConfigChooser(true);

        // Set our renderer to be the main renderer with
        // the previously-defined callbacks
        mRenderer = new OpenGLRenderer();
        // The GL thread starts rendering only once the surface exists. The fields filled in below
        // are therefore set before the first renderer callback.
        setRenderer(mRenderer);

        // This needs an Activity context whenever the screen layout is xlarge.
        mRenderer.SetIsPhone(context);
        mRenderer.SetContext(context);
        mRenderer.SetActivity(activity);

        getHolder().setFormat(PixelFormat.RGB_888);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
      // the framework reuses the event once this returns, so the GL thread gets copies
      final float x = event.getX(), y = event.getY();

      // getAction() also carries the pointer index, so secondary-pointer events match none of
      // these checks and are dropped. Only the first pointer's coordinates are forwarded.
      if( event.getAction() == MotionEvent.ACTION_DOWN)
      {
          queueEvent(new Runnable(){
              public void run() {
                  mRenderer.TouchDown(x, y);
              }});
      }

      if( event.getAction() == MotionEvent.ACTION_MOVE)
      {
          queueEvent(new Runnable(){
            public void run() {
                mRenderer.TouchMove(x, y);
              }});
      }

      if( event.getAction() == MotionEvent.ACTION_UP)
      {
           queueEvent(new Runnable(){
            public void run() {
                mRenderer.TouchUp();
              }});
      }
      // Returning true consumes every event, including unforwarded ones, so the rest of the
      // gesture keeps arriving here.
      return true;
    }
}
