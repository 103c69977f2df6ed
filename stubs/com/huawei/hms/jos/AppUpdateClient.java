// Plain stand-in for HMS JOS's app update client: the store has no update unless a test's own call
// gives it an ApkUpgradeInfo; the update dialog is a plain dialog.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {

    private static ApkUpgradeInfo storeUpdate;

    public static void setStoreUpdate(ApkUpgradeInfo info) {
        storeUpdate = info;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        callBack.onUpdateInfo(new Intent().putExtra("updatesdk_update_info", storeUpdate));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context).setTitle("Update").setMessage("A new version is available.")
                .setPositiveButton("Update", null).setCancelable(!forceUpdate).show();
    }
}
