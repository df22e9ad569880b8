/*
 * Reacts to app installs. When a newly added package's name contains this app's package name and
 * this app's keyboard is the default input method, it opens AddAppDialogActivity for that package
 * two seconds later.
 */
package app.alert.photoOnMyKeyboard.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

public class ThemeInstallReciever extends BroadcastReceiver {
    String packageName;

    /**
     * Compares the system's default input method setting, a flattened component name, with
     * SimpleIME's component; it returns true only on an exact match.
     */
    private boolean isDefaultKeyboard(Context context) {
        String defaultInputId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        final ComponentName cn = new ComponentName(context, SimpleIME.class);
        return cn.equals(ComponentName.unflattenFromString(defaultInputId));
    }


    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

            Bundle bundle = intent.getExtras();
            packageName = intent.getDataString();
            // The data string is "package:" followed by the name, so removing everything up to the
            // last colon turns "package:com.example.theme" into "com.example.theme".
            packageName = packageName.replace(packageName.substring(0, packageName.lastIndexOf(":") + 1), "");
            Log.d("main", "packname: " + packageName + " Replacing: " + bundle.getBoolean(Intent.EXTRA_REPLACING) + "   keyboard is set? " + isDefaultKeyboard(context));
            Log.d("main", "contains key:? " + bundle.containsKey(Intent.EXTRA_REPLACING) + " Replacing: : " + bundle.getBoolean(Intent.EXTRA_REPLACING) + "   pacj COntains:?  " + packageName.contains(context.getPackageName()));

            // This is a substring check, so any package whose name contains this app's package
            // name passes, such as this name plus ".theme1".
            if (packageName.contains(context.getPackageName()))
                if (isDefaultKeyboard(context)) {
                    // A Handler built without a looper uses the current thread's looper, and
                    // onReceive normally runs on the main thread. The launch waits 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, AddAppDialogActivity.class);
                            intent.putExtra("packName", packageName);
                            // NEW_TASK is required to start an activity from a context that is not
                            // an activity, such as a receiver's context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(intent);
                        }
                    }, 2000);
                }
        }
    }

}
