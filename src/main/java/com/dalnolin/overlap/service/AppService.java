/*
 * Runs a background service that owns one floating widget and one stage overlay and switches
 * between them in response to broadcast actions. onCreate registers an AppServiceReceiver for five
 * actions. onStartCommand builds the widget shown and the stage hidden, and the receiver then
 * toggles them through the package-visible fields mWidget and mStage. onDestroy unregisters the
 * receiver and releases both views, while static helpers let other components start, stop and
 * probe the service.
 */
package com.dalnolin.overlap.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnolin.overlap.FloatingWidget;
import com.dalnolin.overlap.common.StorageDirs;
import com.dalnolin.overlap.stage.StageView;
import com.dalnolin.sdk.log.Logger;

import java.util.List;

public class AppService extends Service {
    public final static String MAIN_SERVICE_NAME = "AppService";


    FloatingWidget mWidget;
    StageView mStage;
    Context mContext;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Compares the class name of every running service the ActivityManager reports against this
     * service's fully qualified name. The loop does not stop at a match, so the result is true if
     * any entry matches.
     */
    public static boolean isServiceRunning(Context context) {
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for(ActivityManager.RunningServiceInfo info : services) {
            if ("com.dalnolin.overlap.service.AppService".equals(info.service.getClassName())) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }


    /**
     * Besides starting the service, broadcasts widget.visible so that a running instance's
     * receiver shows the widget and hides the stage.
     */
    public static void startAppService(Context context) {
        context.startService(new Intent(context, AppService.class));
        context.sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.visible"));
    }

    public static void stopAppService(Context context) {
        context.stopService(new Intent(context, AppService.class));
    }

    public AppService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Acts only when a widget exists: it saves the widget's position, then builds a new
        // FloatingWidget for the new configuration and shows it. The stage is left as it is.
        if(mWidget != null) {
            mWidget.savePosition();
            mWidget = new FloatingWidget(this);
            mWidget.setWidgetVisibility(View.VISIBLE);
        }

    }




    @Override
    public void onCreate() {
        super.onCreate();

        registerBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the fields are cleared, so later broadcasts are no
        // longer delivered to it.
        if(mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        releaseWidgetAndStage();


        super.onDestroy();
    }


    /**
     * Reuses an existing receiver instance if there is one. The filter lists the five actions that
     * AppServiceReceiver handles.
     */
    private void registerBroadcastReceiver() {
        if(mBroadcastReceiver == null)
            mBroadcastReceiver = new AppServiceReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalnolin.overlap.msg.stage.visible");
        intentFilter.addAction("com.dalnolin.overlap.msg.stage.gone");
        intentFilter.addAction("com.dalnolin.overlap.msg.service.close");
        intentFilter.addAction("com.dalnolin.overlap.msg.widget.visible");
        intentFilter.addAction("com.dalnolin.overlap.msg.widget.gone");

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Package-visible so that the receiver can call it on service.close. Each field is
     * null-checked and cleared, so the later call from onDestroy does nothing more.
     */
    final void releaseWidgetAndStage() {
        if(mWidget != null) {
            mWidget.saveWidgetPosition(this);
            mWidget = null;
        }
        if(mStage != null) {
            mStage.destroy(this);
            mStage = null;
        }
    }



    /**
     * Runs on every start request, including each startAppService call, and creates a fresh widget
     * (visible) and stage (gone) each time. mContext is set here and is later used by the receiver
     * to stop the service. START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("onStartCommand !!!!!!!!!");

        mContext = this;
        StorageDirs.ensureDirectories(this);

        mWidget = new FloatingWidget(this);
        mWidget.setWidgetVisibility(View.VISIBLE);

        mStage = new StageView(this);
        mStage.setStageVisible(View.GONE);



        return START_STICKY;
    }
}
