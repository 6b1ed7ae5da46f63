/*
 * Demo game screen that drives the SDK through one shared `GMcenter` object. On first creation,
 * `onCreate` gets the center and registers login, init and exit listeners. When init reports
 * success, the center's own `onCreate` and `checkLogin` run. Lifecycle, activity-result and
 * permission callbacks are forwarded to the center. One click listener sends each button to
 * logout, role submission, payment or the exit dialog. A confirmed exit calls `finish`, which
 * shuts the center down, clears the field and ends the process.
 */
package com.belnedor.sdk.demo.wyx1017;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.bravatix.youxi05.R;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.ExitGameListener;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.util.ToastUtil;

import java.io.File;

public class MainActivity extends Activity {
	/**
	 * Permission passed to `sendBroadcast` in `showPath`, so only receivers that hold it get the
	 * broadcast.
	 */
	private static final String BROADCAST_PERMISSION_DISC = "com.belnedor.sdk.demo.wyx1017.permissions.TokenReceiver";
	private Button logoutBtn;
	private Button payOneBtn;
	private Button payTwoBtn;
	private Button btnLogin;
	private Button btnCreateRole;
	private Button btnUpdateRole;
	private Button btnExitGame;
	private Button mShowCenter;
	/**
	 * Set once in `onCreate` and set back to null in `exitGame`; most lifecycle callbacks forward
	 * to it.
	 */
	private GMcenter mCenter = null;
	/**
	 * Seconds since the epoch when the activity object is built, as a decimal string; for example,
	 * 12345678 ms becomes "12345". Role create and role update both use this one id, so they
	 * describe the same role.
	 */
	private String roleId = System.currentTimeMillis()/1000 + "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// Listeners are registered only when no center has been obtained yet.
		if (mCenter == null) {
			mCenter = GMcenter.getInstance(this);
			mCenter.setLoginListener(new LoginListener() {

				@Override
				public void loginSuccessed(String code) {
					// Code "1" shows the floating view, "-10" is ignored without a toast, and any
					// other code shows a failure toast.
					if ("1".equals(code)) {
						mCenter.showFloatingView(MainActivity.this);
					} else if (!code.equals("-10")) {
						ToastUtil.showShortToast(MainActivity.this, "LOGIN FAIL");
					}
				}

				@Override
				public void logoutSuccessed(String code) {
					// Any logout code other than "1" is reported as a failure.
					if (!"1".equals(code)) {
						ToastUtil.showShortToast(MainActivity.this, "EXIT FAIL");
					}
				}

				@Override
				public void logcancelSuccessed(String code) {
					if ("1".equals(code)) {
						ToastUtil.showShortToast(MainActivity.this, "CANCEL LOGIN");
					}
				}
			});
			mCenter.setInitListener(new InitListener() {

				@Override
				public void onSuccess(int result) {
					// The center's `onCreate` and the login check wait until init has succeeded.
					mCenter.onCreate(MainActivity.this);
					mCenter.checkLogin();
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					ToastUtil.showShortToast(MainActivity.this, errorMessage);
				}
			});

			mCenter.setExitGameListener(new ExitGameListener() {
				@Override
				public void onSuccess() {
					// Goes through the overridden `finish`, so a confirmed exit also tears down
					// the center and ends the process.
					finish();
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onFailure() {

				}
			});

		}
		Utils.E("onCreate");
	}

	/**
	 * All eight buttons share the `onClick` listener, which tells them apart by view id.
	 */
	private void initView() {
		logoutBtn = (Button) findViewById(R.id.logout);
		payOneBtn = (Button) findViewById(R.id.btn_toPay_oneyuan);
		payTwoBtn = (Button) findViewById(R.id.btn_toPay_twoyuan);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnCreateRole = (Button) findViewById(R.id.btn_create_role);
		btnUpdateRole = (Button) findViewById(R.id.btn_update_role);
		btnExitGame = (Button) findViewById(R.id.btn_exit_game);
		mShowCenter = findViewById(R.id.btn_show_center);
		mShowCenter.setOnClickListener(onClick);
		logoutBtn.setOnClickListener(onClick);
		payOneBtn.setOnClickListener(onClick);
		payTwoBtn.setOnClickListener(onClick);
		btnLogin.setOnClickListener(onClick);
		btnCreateRole.setOnClickListener(onClick);
		btnUpdateRole.setOnClickListener(onClick);
		btnExitGame.setOnClickListener(onClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the center after the framework has handled it.
		mCenter.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		Utils.E("onFinish");
		exitGame();
		System.exit(0);
	}

	private void exitGame() {
		mCenter.exitGame(this);
		// With the field null, `onResume` skips forwarding and no longer shows the floating view.
		mCenter = null;
	}

	// Focus changes are ignored on purpose; the superclass is not called.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		mCenter.onPause(this);
		Utils.E("onPause");
		if (mCenter != null) {
			mCenter.hideFloatingView(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mCenter.onStop(this);
		Utils.E("onStop");
		if (mCenter != null) {
			mCenter.hideFloatingView(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The center's teardown runs before the framework's `onDestroy`.
		mCenter.onDestroy(this);
		super.onDestroy();
		Utils.E("onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.E("onResume");
		if (mCenter != null) {
			mCenter.onResume(this);
			mCenter.showFloatingView(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mCenter.onStart(this);
		Utils.E("onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mCenter.onRestart(this);
		Utils.E("onRestart");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	

	/**
	 * Sends a broadcast aimed at one package, carrying this app's package name as the
	 * "packageName" extra and limited to holders of the permission.
	 */
	public void showPath(View v) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.lwwl.app.youxi05");
		mIntent.setPackage("com.lwwl.app.youxi05");
		mIntent.putExtra("packageName",getPackageName());
		sendBroadcast(mIntent,BROADCAST_PERMISSION_DISC);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_show_center:
					mCenter.showCenterWindow(MainActivity.this);
					break;

				case R.id.logout:
					mCenter.logout();
					break;

				case R.id.btn_create_role:
					// Sign string with its keys in alphabetical order, built from values that
					// match the arguments (power 100, level 1); its MD5 is passed as the last
					// argument. Update uses level 2 and power 110 with the same `roleId`.
					String roleSign = "power=100&roleid=" + roleId + "&rolelevel=1&rolename=测试角色&serverid=YOUR_SERVER_KEY";
					mCenter.submitRoleInfo("1", "1", roleId, "测试角色", "1", (System.currentTimeMillis()/1000)+"", "100", Utils.getMD5(roleSign));
					break;
				case R.id.btn_update_role:
					String roleSign1 = "power=110&roleid=" + roleId + "&rolelevel=2&rolename=测试角色&serverid=YOUR_SERVER_KEY";
					mCenter.submitRoleInfo("1", "1", roleId, "测试角色", "2", (System.currentTimeMillis()/1000)+"", "110", Utils.getMD5(roleSign1));
					break;
				case R.id.btn_toPay_oneyuan:
					// Amount 0.01 with the current time in seconds as the fifth argument; both pay
					// buttons pass the same arguments.
					mCenter.pay(MainActivity.this, 0.01f, "test", "1", "1", (System.currentTimeMillis()/1000)+"", "123456", payListener);
					break;

				case R.id.btn_toPay_twoyuan:
					mCenter.pay(MainActivity.this, 0.01f, "test", "1", "1", (System.currentTimeMillis()/1000)+"", "123456", payListener);
					break;

				case R.id.btn_exit_game:
					mCenter.exitDialog(MainActivity.this);
					break;

			}
		}
	};

	/**
	 * Payment callback shared by both pay buttons; an `orderId` of "1" counts as success and any
	 * other value as failure.
	 */
	private PayListener payListener = new PayListener() {
		@Override
		public void paySuccessed(String orderId, String payType) {
			Utils.E("paySuccessed");
			if (orderId.equals("1")) {
				ToastUtil.showShortToast(MainActivity.this, "PAY SUCCESS");
			}else {
				ToastUtil.showShortToast(MainActivity.this, "PAY FAIL");
			}
		}

		@Override
		public void payGoBack() {
			Utils.E("payGoBack");
			ToastUtil.showShortToast(MainActivity.this,"PAY BACK");
		}
	};


	public Uri getUri(File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		} else {
			return Uri.fromFile(file);
		}

	}

}
