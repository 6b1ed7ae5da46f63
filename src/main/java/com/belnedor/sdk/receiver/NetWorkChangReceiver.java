/*
 * Broadcast receiver that tracks whether a Wi-Fi or mobile connection is up. It records the result
 * in networkStatus (1 connected, 0 disconnected) and forwards each change to an optional
 * OnNetworkStatusListener. Only connectivity broadcasts change state; Wi-Fi state broadcasts are
 * just logged. The listener is supplied through the constructor or the public field, and
 * getNetworkStatus returns the last recorded value.
 */
package com.belnedor.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.window.TipsDialog;

public class NetWorkChangReceiver extends BroadcastReceiver {

    /**
     * Starts at 0, so it reads as disconnected until a connectivity broadcast reports a
     * connection.
     */
    private int networkStatus;
    public interface OnNetworkStatusListener{
        void onConnect();
        void onDisConnect();
    }
    /**
     * A public no-argument constructor lets the system create the receiver itself; the listener
     * then stays null unless assigned later.
     */
    public NetWorkChangReceiver() {
    }
    public NetWorkChangReceiver(OnNetworkStatusListener l) {
        mOnNetworkStatusListener = l;
    }
    /**
     * Every call site checks this for null, so leaving it unset only suppresses the callbacks.
     */
    public OnNetworkStatusListener mOnNetworkStatusListener;
    public int getNetworkStatus(){
        return networkStatus;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Defaults to 0 when the extra is missing; the value is only logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // If the broadcast carries no network info, it is ignored and networkStatus keeps its
            // previous value.
            if (networkInfo != null) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED
                        && networkInfo.isAvailable()) {
                    // A connected network of any other type, such as Ethernet, changes neither the
                    // status nor the listener.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType()== ConnectivityManager.TYPE_MOBILE) {
                        Log.i("TAG", getConnectionType(networkInfo.getType()) + "连上");
                        networkStatus = 1;
                        if(mOnNetworkStatusListener !=null){
                            mOnNetworkStatusListener.onConnect();
                        }
                    }
                } else {
                    // Any state other than connected-and-available counts as a disconnect,
                    // whatever the network type.
                    Log.i("TAG", getConnectionType(networkInfo.getType()) + "断开");
                    networkStatus = 0;
                    if(mOnNetworkStatusListener !=null){
                        mOnNetworkStatusListener.onDisConnect();
                    }
                }
            }
        }
    }
    private TipsDialog mDialog;
    private long breakTime;
    private void showTipsDialog() {
        mDialog = new TipsDialog(SDKUtils.getCurrentActivity());
        mDialog.setContent("网络存在异常,请重试");
        mDialog.setConfirmStr("重试");
        mDialog.setCancelStr("返回");
        mDialog.setOnClickListener(new TipsDialog.OnClickListener() {
            @Override
            public void onConfirm(View v) {
                if(networkStatus == 0){
                    mDialog.dismiss();
                    showTipsDialog();
                }else{
                    if(mOnNetworkStatusListener !=null){
                        mOnNetworkStatusListener.onConnect();
                    }
                    mDialog.dismiss();
                    mDialog = null;
                }
            }

            @Override
            public void onCancel(View v) {
                GMcenter.getCenter(SDKUtils.getCurrentActivity()).logout();
                mDialog.dismiss();
                mDialog = null;
            }
        });
        mDialog.show();
    }
    /**
     * Returns an empty string for any type other than mobile or Wi-Fi; the result only feeds log
     * text.
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }
}
