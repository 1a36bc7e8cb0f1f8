/*
 * Main screen where the user collects image paths in a horizontal list and switches a background
 * service on or off. onCreate starts ads and crash reporting, then calls checkPermissions. Only
 * with overlay and storage access does bindButtons build the list, restore it from the JSON stored
 * under "data" and wire the buttons. The toggle shows a loading dialog and polls the service every
 * 500 ms until its running state flips, then updates the label. The list is saved again on pause.
 * Broadcasts ask the widget to hide while this screen is in front and to show again on pause when
 * the service runs.
 */
package com.dalnolin.overlap;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Timed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalnolin.overlap.activity.gallery.GalleryActivity;
import com.dalnolin.overlap.adapter.ImageAdapter;
import com.dalnolin.overlap.adapter.ItemTouchCallback;
import com.dalnolin.overlap.adapter.DragStartListener;
import com.dalnolin.overlap.common.StorageDirs;
import com.dalnolin.overlap.custom.DialogHelper;
import com.dalnolin.overlap.custom.LoadingDialog;
import com.dalnolin.overlap.custom.MessageBox;
import com.dalnolin.overlap.custom.ToastHelper;
import com.dalnolin.overlap.service.AppService;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.log.Logger;
import com.dalnolin.sdk.permission.PermissionActivity;
import com.dalnolin.sdk.permission2.PermissionUtils;
import com.dalnolin.sdk.storage.PreferenceUtils;
import com.dalnolin.sdk.storage.StringUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity extends PermissionActivity {
    @CustomAnnontationInterface.FindView
    LinearLayout layout_root;
    @CustomAnnontationInterface.FindView
    View btn_add;
    @CustomAnnontationInterface.FindView
    View btn_info;
    @CustomAnnontationInterface.FindView
    View btn_action;
    @CustomAnnontationInterface.FindView
    TextView tv_action;
    @CustomAnnontationInterface.FindView(visible = View.VISIBLE)
    View layout_intro;
    @CustomAnnontationInterface.FindView(visible = View.VISIBLE)
    View layout_list;
    @CustomAnnontationInterface.FindView(visible = View.VISIBLE)
    View btn_close;

    /**
     * Subscription polling the service after a toggle; null when none is active, cleared once the
     * state change is seen, and disposed in onDestroy.
     */
    Disposable mTimer;
    AdView mAdView;

    @CustomAnnontationInterface.FindView(id = R.id.list)
    private RecyclerView mList;
    private ImageAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    Activity mContext;

    /**
     * Below Android M, overlay drawing counts as granted. Without it, a message box with agree and
     * exit choices hands the answer to PermissionDialogCallback. With it, the screen is built only
     * when the storage check returns true; otherwise nothing more happens in this method.
     */
    private void checkPermissions() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                hasPermission = false;
            }
        }

        if (!hasPermission) {
            final String msg = "※ " + getString(R.string.permission_desc);
            MessageBox.showMessage(mContext, msg, getString(R.string.permission_agree), getString(R.string.app_exit), new PermissionDialogCallback(this));
        } else {
            if (PermissionUtils.checkAndRequestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                layout_intro.setVisibility(View.GONE);
                StorageDirs.ensureDirectories(mContext);

                bindButtons();
            }
        }
    }

    /**
     * setupList runs first so the adapter exists; the label then reads off while the service is
     * running and on while it is not.
     */
    private void bindButtons() {
        setupList();
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryClick(v);
            }
        });

        if (tv_action != null) {
            if (AppService.isServiceRunning(mContext))
                tv_action.setText(getString(R.string.tv_action_off));
            else tv_action.setText(getString(R.string.tv_action_on));
        }

        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleClick(v);
            }
        });

        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoClick(v);
            }
        });

        //숨기기 신호 보냄
        sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.gone"));
    }

    /**
     * Empty or missing JSON and a null parse result add nothing; the list section is shown only
     * when the adapter ends up non-empty.
     */
    private void loadSavedItems() {
        String json = PreferenceUtils.getString(mContext, "data");
        if (StringUtils.isNotEmpty(json)) {
            ArrayList<String> item = new GsonBuilder().create().fromJson(json, new StringListTypeToken(this).getType());
            if (item != null) {
                for (String path : item) {
                    mAdapter.add(path);
                }
            }
        }

        mAdapter.notifyDataSetChanged();

        if (mAdapter.getArray().size() > 0) layout_list.setVisibility(View.VISIBLE);
        else layout_list.setVisibility(View.GONE);

        // The close button is wired only here, so it does nothing until this method has run once.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitClick(v);
            }
        });
    }

    private void setupList() {
        // Touch gestures on rows go through ItemTouchCallback, attached with an ItemTouchHelper
        // below; the drag-start callback does nothing.
        mAdapter = new ImageAdapter(this, layout_list, new DragStartListener() {
            @Override
            public void onStartDrag(String item, RecyclerView.ViewHolder viewHolder) {
            }
        });

        mList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        mList.setLayoutManager(manager);

        ItemTouchHelper.Callback callback = new ItemTouchCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mList);
        mList.setAdapter(mAdapter);

        //광고 초기화
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Runs last because it adds to mAdapter, which must exist first.
        loadSavedItems();
    }

    /**
     * Reads the whole asset in one call sized by available() and decodes it with the platform
     * default charset.
     */
    final String readAsset(String name) throws IOException {
        InputStream is = getAssets().open(name);
        byte[] buffer = new byte[is.available()];
        //noinspection ResultOfMethodCallIgnored
        is.read(buffer);
        is.close();

        return new String(buffer);
    }

    /**
     * Copies the adapter's paths and hides the loading dialog. With at least one path, it saves
     * them as JSON, starts the service if needed and closes every activity in the task. An empty
     * list only shows a toast, so the service state does not change.
     */
    private void saveAndStartService() {
        //data 저장
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < mAdapter.getArray().size(); i++) {
            array.add(mAdapter.getArray().get(i));
        }

        // The loading dialog that onToggleClick just showed is still a pending transaction, which
        // the hide below would not find.
        getFragmentManager().executePendingTransactions();
        LoadingDialog.showLoading(mContext, false);

        if (array.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(array);
            PreferenceUtils.putValue(mContext, "data", json);

            if (!AppService.isServiceRunning(this)) {
                AppService.startAppService(this);
            }

            //종료
            finishAffinity();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            ToastHelper.showDefaultToast(mContext, getString(R.string.msg_empty));
        }

    }

    private void stopService() {
        if (AppService.isServiceRunning(this)) {
            AppService.stopAppService(this);
        }
    }

    void onExitClick(View view) {
        finishAffinity();
    }

    void onGalleryClick(View view) {
        startActivityForResult(new Intent(mContext, GalleryActivity.class), 1000);
    }

    /**
     * The state is read before acting and captured for the poll; on the stop path the loading
     * dialog stays up until onTimerTick sees the change.
     */
    void onToggleClick(View view) {
        boolean isRunning = AppService.isServiceRunning(mContext);
        LoadingDialog.showLoading(mContext, true);
        if (isRunning) {
            //서비스 종료
            stopService();
        } else {
            //서비스 시작
            saveAndStartService();
        }

        // A timer left by an earlier tap (an empty list never changes the state) would tick on and
        // find mTimer cleared by this one.
        if (mTimer != null) mTimer.dispose();
        // Ticks every 500 ms off the main thread and is delivered on the main thread, so
        // onTimerTick may update views.
        mTimer = Flowable.interval(500L, TimeUnit.MILLISECONDS)
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> tick) throws Exception {
                        onTimerTick(isRunning, tick);
                    }
                });
    }

    /**
     * Acts when the state differs from the one captured at the tap. For example, true then false
     * stops polling, sets the on label and hides the loading dialog. While the two match, each
     * tick does nothing.
     */
    void onTimerTick(boolean isRunning, Timed tick) throws Exception {
        boolean isNowRunning = AppService.isServiceRunning(mContext);
        if ((isRunning && !isNowRunning) || (!isRunning && isNowRunning)) {
            mTimer.dispose();
            mTimer=null;

            if (!isNowRunning)
                tv_action.setText(getString(R.string.tv_action_on));
            else tv_action.setText(getString(R.string.tv_action_off));
            LoadingDialog.showLoading(mContext, false);
        }
    }

    void onInfoClick(View view) {
        // Opens the info dialog under the "INFO" tag, with LegalNoticeDialogCallback as its
        // callback.
        DialogHelper.showDialog(mContext, R.layout.dialog_info, "INFO", new LegalNoticeDialogCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 10001 closes the whole task and relaunches this screen in a new task; the code
        // below still runs for this instance.
        if (requestCode == 10001) {
            finishAffinity();

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // A pick from GalleryActivity (request 1000) counts only with result code 12 and data. Its
        // "data" extra is added as a path, which is not saved until onPause.
        if (requestCode == 1000) {
            if (resultCode == 12) {
                if (data != null) {
                    String filePath = data.getStringExtra("data");
                    mAdapter.add(filePath);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because checkPermissions and the helpers use mContext as their context.
        mContext = this;
        setContentView(R.layout.activity_main);

        Logger.setPrintLog(false);

        setup(this, true, false, false);

        //광고 초기화
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        Crashlytics core = new Crashlytics();
        Fabric.with(this, core);
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("앱 실행"));


        // Looked up before checkPermissions, since setupList loads an ad into it.
        mAdView = findViewById(R.id.adView);

        // Keeps the layout stable when system bars are shown or hidden.
        layout_root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        checkPermissions();
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity itself is torn down, and a toggle's timer
        // stops with the screen that shows its label.
        if (mAdView != null) mAdView.destroy();
        if (mTimer != null) mTimer.dispose();
        super.onDestroy();
    }

    /**
     * Before permissions are granted mAdapter is null and nothing is saved. An empty list stops
     * the service and returns before the show broadcast; otherwise the paths are saved as JSON.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mAdView != null) mAdView.pause();

        if (mAdapter != null) {
            ArrayList<String> array = new ArrayList<>();
            for (int i = 0; i < mAdapter.getArray().size(); i++) {
                array.add(mAdapter.getArray().get(i));
            }

            // Hides any loading dialog a toggle left open before the screen goes away.
            LoadingDialog.showLoading(mContext, false);
            if (array.size() <= 0) {
                stopService();
                return;
            } else {
                Gson gson = new Gson();
                String json = gson.toJson(array);
                PreferenceUtils.putValue(mContext, "data", json);
            }
        }

        // Asks the widget to reappear only if the service is running.
        if (AppService.isServiceRunning(mContext)) {
            sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.visible"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();

        // The label and list section are refreshed only when tv_action is set; the list stays
        // hidden while mAdapter is null.
        if (tv_action != null) {
            if (AppService.isServiceRunning(mContext))
                tv_action.setText(getString(R.string.tv_action_off));
            else tv_action.setText(getString(R.string.tv_action_on));

            if (mAdapter != null && mAdapter.getArray().size() > 0) {
                layout_list.setVisibility(View.VISIBLE);
            } else layout_list.setVisibility(View.GONE);
        }

        //숨기기 신호 보냄
        sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.gone"));
    }
}
