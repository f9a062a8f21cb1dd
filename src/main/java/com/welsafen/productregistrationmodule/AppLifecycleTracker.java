/*
 * Decides whether the app's own package has no foreground presence right now. On Lollipop and
 * later it checks the running processes, and on older releases it checks the top running task. The
 * check is static and stateless and needs only a Context.
 */
package com.welsafen.productregistrationmodule;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AppLifecycleTracker {

    public static boolean isAppInBackground(final Context context) {
        // Starts as true, so a null or empty process or task list reports the app as in the
        // background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null && !runningProcesses.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            // Only the single top task is fetched, so the app counts as foreground just when its
            // package owns that task's top activity.
            if (taskInfos != null && !taskInfos.isEmpty() && taskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName()))
                isInBackground = false;
        }

        return isInBackground;
    }
}
