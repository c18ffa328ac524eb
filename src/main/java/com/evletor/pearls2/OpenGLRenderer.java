/*
 * Connects a GL renderer whose drawing and input live in native code to the hosting
 * Pearls2Activity. The GLSurfaceView callbacks forward surface creation, resizing and each frame
 * to native methods on the GL thread. The public forwarding methods for purchases, ads, game
 * services, offers and the hover reach the activity, most of them by posting a Runnable with
 * runOnUiThread and returning at once. act_context is cast to Activity or Pearls2Activity
 * throughout, so SetContext must receive the Pearls2Activity before the surface is created.
 * SetIsPhone computes bIsPhone once and IsPhone reads it.
 */
package com.evletor.pearls2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// NOTE: This is a wrapper for the actual GLSurfaceView.Renderer which is implemented in C/C++. It does not
// do much apart from providing a connection between our C classes and the generic renderer
class OpenGLRenderer implements GLSurfaceView.Renderer {
    /**
     * Must be a Pearls2Activity: a context of another type throws ClassCastException on first use,
     * and a null one throws NullPointerException.
     */
    Context act_context;
    Activity act_activity;
    /**
     * Stays false until SetIsPhone runs.
     */
    boolean bIsPhone;

    /**
     *
     *  Set application context.
     */
    public void SetContext(Context context) {
        act_context = context;
    }
    /**
     *
     *  Set application activity.
     */
    public void SetActivity(Activity activity) {
        act_activity = activity;
    }

    /**
     * Runs on the GL thread each time a new EGL surface is created, so nativeResume can be called
     * more than once over the activity's life.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("pearls2_loader", "OnSurfaceCreated");
        // Set the background frame color
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Initialize the native side
        nativeResume();
    }

    /**
     * Notify the application that the surface has changed.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on the GL thread after onSurfaceCreated and again on each size change, such as a
        // rotation, so ActivateIAP can be posted more than once.
        nativeResize(width, height);
        Log.i("pearls2_loader", "Check: nativeResize");
        Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            ((Pearls2Activity) act_context).ActivateIAP();
          }
        });
    }

    /**
     * The touch methods run on the GL thread, queued by OpenGLSurfaceView, so native input
     * handling shares a thread with nativeRender.
     */
    public void TouchDown(float x, float y)
    {
        nativeTouchDown(x, y);
    }
    public void TouchMove(float x, float y)
    {
        nativeTouchMove(x, y);
    }
    public void TouchUp()
    {
        nativeTouchUp();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // A false return from nativeRender calls finish() straight from the GL thread, so
        // returning false is how native code closes the game.
        if (nativeRender()){
            // Everything is Ok
        }
        else {
            // The rendering loop returned "false" so we should signal the main activity to finish
            ((Pearls2Activity) act_context).finish();
        }
    }

    /**
     * item_id is final so the Runnable can capture it; the method returns before PurchaseItem runs
     * on the UI thread.
     */
    public void iab_PurchaseItem(final String item_id)
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            Log.i("pearls2_loader", "Purchase item: " + item_id);
            ((Pearls2Activity)act_context).PurchaseItem(item_id);
          }
        });
    }

    /**
     * Unlike the purchase call, this is synchronous and runs on the caller's thread.
     */
    public String GetItemPrice(String item_id)
    {
      return ((Pearls2Activity)act_context).GetItemPrice(item_id);
    }

    public void Chartboost_ShowAd(String location)
    {
      // The ad is shown only when the activity reports it needs Chartboost, and it is shown on the
      // caller's thread.
      if (((Pearls2Activity)act_context).IsNeedChartboost())
      {
        Log.i("pearls2_loader", "ChartBoost: ShowAd: " + location);
        Chartboost cb = Chartboost.sharedChartboost();
        cb.showInterstitial(location);
      }
    }

    public void OpenURL(String url)
    {
        Log.i("pearls2_loade", "OpenURL: " + url);

        // Uri.parse does not validate the string; a URL with no matching handler makes
        // startActivity throw ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        act_context.startActivity(browserIntent);
    }

    public void apsalar_StateEventSimple(String stat_name)
    {
        Log.i("pearls2_loade", "Apsalar(m): StatEventReceived " + stat_name);
        Pearls2Activity.apsalar_StateEventSimple(stat_name);
    }

    public void apsalar_StateEventMultiple(String stat_name, String arg_name, int arg_value)
    {
        Log.i("pearls2_loader", "Apsalar(m): StatEventReceived " + stat_name + ":" + arg_name + "=" + arg_value);
        Pearls2Activity.apsalar_StateEventMultiple(stat_name, arg_name,arg_value);
    }

    public void apsalar_StateEventMultipleString(String stat_name, String arg_name, String arg_value)
    {
        Log.i("pearls2_loader", "Apsalar(m): StatEventReceived " + stat_name + ":" + arg_name + "=" + arg_value);
        Pearls2Activity.apsalar_StateEventMultipleString(stat_name, arg_name, arg_value);
    }

    public String GetDateTimeString()
    {
        // Uses the default locale and time zone; the result is eight digits, year, month and day,
        // with no time part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    /**
     * These bind to functions in a native library loaded elsewhere; the static touch functions
     * receive no renderer instance.
     */
    private native void nativeResize(int width, int height);
    private native void nativeResume();
    private native void nativeBackPressed();
    private native void nativeDone();
    private native boolean nativeRender();
    private static native void nativeTouchDown(float x, float y);
    private static native void nativeTouchMove(float x, float y);
    private static native void nativeTouchUp();

    /**
     *
     *  Return TRUE if current device is phone.
     */
    public boolean IsPhone() {
        return bIsPhone;
    }

    /**
     *
     *  Check if current device is phone.
     *  A device with an xlarge screen layout and one of the listed densities is treated as tablet.
     */
    public void SetIsPhone(Context context) {

        Configuration config = context.getResources().getConfiguration();
        // The size bits of screenLayout are masked out and compared with XLARGE; any smaller
        // layout is treated as a phone without checking density.
        boolean bisTablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        if (bisTablet) {
            DisplayMetrics metrics = new DisplayMetrics();
            // This cast is reached only for xlarge screens, so on those devices the context must
            // be an Activity.
            Activity act = (Activity) context;
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // An xlarge screen counts as a tablet only at medium, high or xhigh density; an xlarge
            // screen at low density, for instance, falls through and is marked a phone.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

                bIsPhone = false;
                Log.i("pearls2_loader", "Device is tablet!");
                return;
            }
        }

        Log.i("pearls2_loader", "Device is phone!");
        bIsPhone = true;
    }

    /**
     *
     *  Add local notification.
     */
    public void AddLocalNotification(int iID, String sText, int iTimeMinutes){
        AlarmManager am = (AlarmManager)act_context.getSystemService(Context.ALARM_SERVICE);

        Intent notifyIntent = new Intent("com.evletor.pearls1.TIME_ALARM");
        notifyIntent.putExtra("TITLE", "League of Mermaids");
        notifyIntent.putExtra("MESSAGE", sText);
        notifyIntent.putExtra("MSG_ID", iID);
        // iID doubles as the request code, so a second call with the same ID yields a
        // PendingIntent for the same alarm, and FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act_context, iID, notifyIntent, PendingIntent.FLAG_ONE_SHOT);
        long timeNow = System.currentTimeMillis();
        // The minutes are multiplied as int before being added to the long clock, so the delay
        // stays in range only up to 35791 minutes; 90 minutes gives 5,400,000 ms. RTC_WAKEUP fires
        // at that wall-clock time and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, timeNow + iTimeMinutes * 60 * 1000, pendingIntent);
        Log.i("pearls2_loader", "Local notification added with ID: " + iID + " Text: " + sText);
    }
    /////////////////
   //   Game Services
  ///////////////////
    public void GameServices_UnlockAchievement(final String sAchiID, final float fPercent)
    {
        // Each game-services method follows this pattern: capture the arguments as finals, post
        // the Activity call to the UI thread, and return without a result.
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            Log.i("pearls2_loader", "Unlock Achievement: " + sAchiID);
            ((Pearls2Activity)act_context).UnlockAchievement(sAchiID, fPercent);
          }
        });
    }

    /**
     * The score is passed as a long unchanged; any rounding or validation is left to SubmitScore.
     */
    public void GameServices_SubmitScore(final long score)
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            Log.i("pearls2_loader", "Submit score: " + score);
            ((Pearls2Activity)act_context).SubmitScore(score);
          }
        });
    }
    public void GameServices_SignIn()
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            ((Pearls2Activity)act_context).GameServices_SignIn();
          }
        });
    }
   public void GameServices_SignOut()
   {
       final Activity activity = (Activity)act_context;
       activity.runOnUiThread(new Runnable()
       {
         public void run()
         {
           ((Pearls2Activity)act_context).GameServices_SignOut();
         }
       });
   }
    public void GameServices_ShowAchievement()
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            ((Pearls2Activity)act_context).GameServices_ShowAchievement();
          }
        });
    }

    public void GameServices_ShowLeaderboard()
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            ((Pearls2Activity)act_context).GameServices_ShowLeaderboard();
          }
        });
    }

    /**
     * The array reference, not a copy, is captured, so changes the caller makes before the UI
     * thread runs are what gets saved.
     */
    public void GameServices_CloudSave(final byte[] aData)
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            ((Pearls2Activity)act_context).GameServices_CloudSave(aData);
          }
        });
    }

    public void GameServices_CloudLoad()
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            ((Pearls2Activity)act_context).GameServices_CloudLoad();
          }
        });
    }
    /**
     * Like CloudSave, this hands the caller's array itself to the UI-thread call.
     */
    public void GameServices_CloudResolve(final byte[] aData)
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ((Pearls2Activity)act_context).GameServices_CloudResolve(aData);
            }
        });
    }
    public boolean GameServices_IsSignedIn()
    {
        // Read directly on the caller's thread without posting, so it reflects the flag at the
        // moment of the call.
        return ((Pearls2Activity)act_context).m_bSignedIn;
    }
    public void TapJoy_ShowOfferWall()
    {
        final Activity activity = (Activity)act_context;
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            ((Pearls2Activity)act_context).ShowOfferWall();
          }
        });
    }

    public boolean IsOfferAvailable()
    {
        // Only the WILDTANGENT purchase type can report an offer; every other type returns false.
        if (((Pearls2Activity)act_context).m_IAP_type == Pearls2Activity.IAPTYPE.WILDTANGENT)
        {
            String itemKey = ((Pearls2Activity)act_context).m_brandBoost.retrieveItemKey();
            // The offer counts as available only when the retrieved item key is neither null nor
            // empty.
            if (itemKey != null)
            {
                if (itemKey.isEmpty() == false)
                    return true;
            }
            return false;
        }
        else
            return false;
    }

    /**
     * ShowHover and HideHover both post to the UI thread, so their calls reach the activity in the
     * order they were made.
     */
    public void ShowHover()
    {
      final Activity activity = (Activity)act_context;
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          ((Pearls2Activity)act_context).ShowHover();
        }
      });
    }

    public void HideHover()
    {
      final Activity activity = (Activity)act_context;
      activity.runOnUiThread(new Runnable()
      {
          public void run()
          {
              ((Pearls2Activity)act_context).HideHover();
          }
      });
    }
}
