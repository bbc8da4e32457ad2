/*
 * Makes sure a separate payment control app is installed at an acceptable version before a payment
 * flow continues. checkMCHControlIsCurrent is the entry point. If the app is missing, a background
 * thread copies the bundled APK from assets into private storage and opens the system installer.
 * If its version is out of range, the user is asked to uninstall it. Every false result also
 * finishes TransparencyActivity's open instance and sets FlagControl.flag to true.
 */
package com.weldatra.paysdk.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.weldatra.open.MCApi;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.ApkInfo;
import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ControlInstallUtils {
    private static final String TAG = "ControlInstallUtils";
    private static final String apkName = "mchcontrol.apk";
    private static final String payName = "mchcontrol";
    public static final String payPckName = "app.webchat.payments.agree";
    /**
     * The lowest installed version code of payPckName that is accepted without reinstalling.
     */
    private static final int controlVersionCode = 4;

    /**
     * 检测控件是否已安装且版本可用
     * @param context
     * @return
     */
    public static boolean checkMCHControlIsCurrent(Context context) {
        // Returns true only when the package is installed and its version passes
        // isReinstallMCHControl. Otherwise the caller must stop, because installation or removal
        // now happens asynchronously through system screens.
        if (context == null) {
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        }

        // 如果没有安装，则进行安装
        if (!isInstallMCHControl(context)) {
            // Returns at once while the copy and installer launch run on another thread, so a
            // later call is needed after the user installs.
            installMCHControl(context);
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        } else {
            // 判断是否需要重新安装
            if (isReinstallMCHControl(context)) {
                // Only the confirm button's listener is given here, and it opens the system
                // uninstall prompt for the control package.
                DialogUtil.mch_alert_msg(context, "提示", "请重新安装支付控件", context.getApplicationContext(), "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uninstall(context);
                    }
                }).show();
                // 将已经开启的交互activity关闭
                closeTransparentActivity();
                FlagControl.flag = true;
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * 将已经开启的交互activity关闭
     */
    private static void closeTransparentActivity() {
        if (TransparencyActivity.transparencyActivity != null && !TransparencyActivity.transparencyActivity.isFinishing()) {
            TransparencyActivity.transparencyActivity.finish();
        }
    }

    /**
     * 从assets目录中复制apk到应用私有目录
     */
    public static boolean copyApkFromAssets(Context context) {
        // Returns true only after the installer activity was started. If permission is not yet
        // granted, a request is fired and nothing is copied.
        boolean copyIsFinish = false;
        if (checkAppFilePermission(context)) {
            try {
                File apk = controlApk(context);
                MCLog.w(TAG, "fun#copyApkFromAssets#fileName:" + payName + ", apk:" + apk);
                // Both streams close automatically. The asset named payName is written to
                // filesDir/apkName in 1 KB chunks until read returns no more bytes.
                try (InputStream is = context.getAssets().open(payName);
                     FileOutputStream fos = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                }
                // Android 7 起安装器经 FileProvider 读取；更早的安装器只收 file://，需能读到该文件
                Uri uri;
                // The FileProvider authority is the host package name plus ".fileprovider", so a
                // matching provider must be declared for that authority.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                } else {
                    apk.setReadable(true, false);
                    uri = Uri.fromFile(apk);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets a non-Activity context start the installer. The read grant lets
                // the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
                copyIsFinish = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copyIsFinish;
    }

    /** 控件apk的副本：应用私有目录，其他应用无法改写 */
    private static File controlApk(Context context) {
        return new File(context.getFilesDir(), apkName);
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks for it
     * through the Activity under MCApi.PERMISSION_REQUEST_CODE and returns false without waiting
     * for the answer.
     */
    private static boolean checkAppFilePermission(Context context) {
        boolean isPermission = false;
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MCApi.PERMISSION_REQUEST_CODE);
            } else {
                return true;
            }
        } catch (IllegalArgumentException e) {

        }
        return isPermission;
    }

    /**
     * Removes the private copy of the control APK, using the context held by the MCApi instance.
     */
    public static void deletePay() {
        File appDir = controlApk(MCApiFactory.getMCApi().getContext());
        deleteFile(appDir);
    }

    /**
     * For a directory, it recurses into the entries and deletes files only, leaving directory
     * entries in place.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
    }


    /**
     * 判断是否需要进行更新
     *
     * @param context
     * @return
     */
    private static boolean isReinstallMCHControl(Context context) {
        // Defaults to true, so any exception while reading the version also triggers a reinstall.
        boolean reInstall = true;
        try {

            int installedVersionCode = ApkInfo.versionCode(context, payPckName);
            // Accepts versions 4 through 1000 inclusive. For example, installed 3 and installed
            // 1500 both need a reinstall, while installed 5 does not.
            if (controlVersionCode <= installedVersionCode && installedVersionCode <= 1000) {
                reInstall = false;
            } else {
                reInstall = true;
            }

        } catch (Exception e) {

        }
        return reInstall;
    }

    /**
     * 进行安装
     *
     * @param context
     */
    private static void installMCHControl(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copyApkFromAssets(context);
            }
        });
        thread.start();

    }

    /**
     * 进行卸载
     *
     * @param context
     */
    private static void uninstall(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DELETE);
            // ACTION_DELETE with a package: URI opens the system uninstall confirmation for the
            // control app.
            intent.setData(Uri.parse("package:" + payPckName));
            context.startActivity(intent);
        }
    }

    /**
     * 控件是否安装
     *
     * @param context
     * @return
     */
    private static boolean isInstallMCHControl(Context context) {
        boolean isInstall = false;
        try {
            PackageManager packManager = context.getPackageManager();
            // A missing package throws NameNotFoundException, which is mapped to false.
            ApplicationInfo applicationInfo = packManager.getApplicationInfo(payPckName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                isInstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstall = false;
        }
        return isInstall;
    }


}
