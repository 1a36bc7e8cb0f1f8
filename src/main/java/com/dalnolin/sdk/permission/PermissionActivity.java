/*
 * Base activity that handles the result of a runtime permission request; once every permission is
 * granted, it finishes itself and relaunches the class recorded by setup. A subclass must call
 * setup first, because the relaunch and the dialogs use mMainContext and mMainClass. On a denial
 * it shows a non-cancelable dialog with two buttons. The close button finishes the activity, and
 * the other button either re-requests the same permissions or is handled by OpenSettingsListener.
 */
package com.dalnolin.sdk.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.dalnolin.sdk.annontation.CustomAnnontation;
import com.dalnolin.sdk.permission2.PermissionUtils;

public class PermissionActivity extends AppCompatActivity
{
	static final int PERMISSION_CHECK = 9001;

	private Class<?> mMainClass;

	Context mMainContext;
	private String mCloseMsg;
	private boolean mDebug;


	protected void setup(Context context, boolean useAnnontation, boolean allowScreenshots, boolean debug)
	{
		if (!allowScreenshots)
		{
			// FLAG_SECURE keeps the window out of screenshots and screen recordings.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		mDebug = debug;
		mCloseMsg = "앱 종료";


		try
		{
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e)
		{
		}

		if (useAnnontation)
		{
			// The context doubles as the object whose fields are bound, and no root view is
			// passed, so lookups go through the context itself.
			new CustomAnnontation(context, context, null);
		}

		mMainClass = context.getClass();
		mMainContext = context;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PERMISSION_CHECK)
		{
			finish();
			// CLEAR_TOP together with SINGLE_TOP brings an existing instance of the main class
			// forward instead of stacking a new one.
			Intent intent = new Intent(mMainContext, mMainClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case PermissionUtils.PERMISSION_REQUEST:
				//runtime permission
				for (int i = 0; i < grantResults.length; i++)
				{
					final int grantResult = grantResults[i];
					if (grantResult != PackageManager.PERMISSION_GRANTED)
					{
						// shouldShowRequestPermissionRationale is false once the user has denied
						// with "don't ask again", so the settings button is the only way forward.
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) //다시 확인 에서 거부누를시
						{
							AlertDialog dialog = new AlertDialog.Builder(mMainContext).create();
							dialog.setCancelable(false);
							dialog.setMessage("서비스 이용을 위한\n필수 권한 허용이 필요합니다.\n\n[ 설정 ▶ 권한 ▶ 권한 모두 허용 ]");
							dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mCloseMsg, new FinishOnDismissListener(this));
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "설정으로 이동", new OpenSettingsListener(this));
							dialog.show();
							return;
						} else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
						{ // 권한 요청 에서 거부누를시
							AlertDialog dialog = new AlertDialog.Builder(mMainContext).create();
							dialog.setCancelable(false);
							dialog.setMessage("서비스 이용을 위한\n필수 권한 허용이 필요합니다.");
							dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mCloseMsg, new FinishOnCancelListener(this));
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "권한 다시 설정", new RetryPermissionListener(this, permissions));
							dialog.show();
							return;
						} else
						{
							PermissionUtils.checkAndRequestPermissions(mMainContext, permissions);
							return;
						}
					}
				}
				// Reached when every result is granted, and also when grantResults is empty.
				finish();
				Intent intent = new Intent(mMainContext, mMainClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;

		}
	}


}
