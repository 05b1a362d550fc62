/*
 * Registers one lifecycle callback on the application the first time initActivity runs. It then
 * writes an info line with the activity's class name when an activity is created, resumed, paused
 * or destroyed; start, stop and save-state are ignored.
 */
package com.lanvelor.fnsdk.core.log2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * Logs the activities of the game as they are created, shown, hidden and destroyed.
 */
class ActivityLogHelper implements Application.ActivityLifecycleCallbacks {
   /**
    * Non-null after the first initActivity, so later calls register nothing and each event is
    * logged once.
    */
   private static ActivityLogHelper helper;

   /**
    * Synchronized so two threads cannot both see null and register two helpers; the calling
    * activity's own created event has already passed and is not logged.
    */
   static synchronized void initActivity(Activity activity) {
      if (helper != null)
         return;
      helper = new ActivityLogHelper();
      activity.getApplication().registerActivityLifecycleCallbacks(helper);
   }

   private void log(Activity activity, String state) {
      // Example line: "activity a.b.MainActivity resumed".
      LogUtil.i("activity " + activity.getClass().getName() + " " + state);
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      log(activity, "created");
   }

   @Override
   public void onActivityStarted(Activity activity) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
      log(activity, "resumed");
   }

   @Override
   public void onActivityPaused(Activity activity) {
      log(activity, "paused");
   }

   @Override
   public void onActivityStopped(Activity activity) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      log(activity, "destroyed");
   }
}
