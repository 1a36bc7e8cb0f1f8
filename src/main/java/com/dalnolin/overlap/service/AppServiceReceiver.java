/*
 * Maps each of the five overlap broadcast actions onto the service's widget and stage. Showing one
 * view hides the other, the gone actions hide just one view, and service.close releases both views
 * and stops the service. The receiver keeps the service passed at construction and reads its
 * fields only when a broadcast arrives.
 */
package com.dalnolin.overlap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Receiver
 */

final class AppServiceReceiver extends BroadcastReceiver {
    final AppService appService;

    AppServiceReceiver(AppService service) {
        appService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // mWidget and mStage are dereferenced directly, so this relies on onStartCommand having
        // created them. Any other action changes nothing.
        String action = intent.getAction();
        if (action.equals("com.dalnolin.overlap.msg.widget.visible")) {
            appService.mWidget.setWidgetVisibility(View.VISIBLE);
            appService.mStage.setStageVisible(View.GONE);
        } else if (action.equals("com.dalnolin.overlap.msg.widget.gone")) {
            appService.mWidget.setWidgetVisibility(View.GONE);
        } else if (action.equals("com.dalnolin.overlap.msg.stage.visible")) {
            appService.mWidget.setWidgetVisibility(View.GONE);
            appService.mStage.setStageVisible(View.VISIBLE);
        } else if (action.equals("com.dalnolin.overlap.msg.stage.gone")) {
            appService.mStage.setStageVisible(View.GONE);
        } else if (action.equals("com.dalnolin.overlap.msg.service.close")) {
            appService.releaseWidgetAndStage();
            AppService.stopAppService(appService.mContext);
        }
    }
}
