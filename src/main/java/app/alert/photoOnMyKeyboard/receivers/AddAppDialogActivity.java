/*
 * Confirmation dialog shown after a theme package is installed. It reads the package name from the
 * launching intent, shows that app's label in the message, and on the positive button opens
 * OnlineSubThemeActivity for the package; either button closes the dialog.
 */
package app.alert.photoOnMyKeyboard.receivers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.online.OnlineSubThemeActivity;

public class AddAppDialogActivity extends Activity implements View.OnClickListener {


    String packName;
    String appLabel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pos:

                // The flags keep the opened screen out of the back stack and recents; fromDialog
                // tells it where it was opened from, and finish then removes this dialog.
                Intent intent = new Intent(getApplicationContext(), OnlineSubThemeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("packName", packName);
                intent.putExtra("fromDialog", true);
                startActivity(intent);
                finish();

                break;

            case R.id.btn_neg:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero for both animation resources turns off the opening transition, so the dialog
        // appears without animating in.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_add_app_dialog);


        Intent intent = getIntent();
        if (intent.getExtras() == null)
            finish();
        // packName comes from the "packName" extra that ThemeInstallReciever puts on the intent.
        packName = intent.getStringExtra("packName");
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("main", "Exceptin : " + e);
        }
        // The label comes from the PackageManager and is used in the message below.
        appLabel = (String) this.getPackageManager().getApplicationLabel(appInfo);


        findViewById(R.id.btn_pos).setOnClickListener(this);
        findViewById(R.id.btn_neg).setOnClickListener(this);

        ((TextView) findViewById(R.id.textView1)).setText(appLabel + " Theme Successfully Installed.\n" + "Do you want to apply these theme?");
    }

}
