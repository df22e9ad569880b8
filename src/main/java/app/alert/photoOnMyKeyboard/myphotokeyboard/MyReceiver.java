package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.d.a.b.c_2;
import com.d.a.b.d_2;

public class MyReceiver extends BroadcastReceiver {

	Context con;
	
	public static void initImageLoader(Context context) {
		d_2 config = new d_2.a_2(context)
				.a(3).a()
				.a(new com.d.a.a.a.b.c())
				.a(com.d.a.b.a.b_2.LIFO).b();

		
		c_2.a().a(config);
	}

	/**
	 * Any received broadcast opens StartBootActivity with "boot" set to true. A receiver context
	 * needs NEW_TASK to start an activity.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		
		Intent i = new Intent(context, StartBootActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("boot", true);
		context.startActivity(i);
		
		initImageLoader(con);
	}

}
