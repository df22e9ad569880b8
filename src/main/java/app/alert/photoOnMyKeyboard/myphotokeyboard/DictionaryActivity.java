/*
 * Lists keyboard dictionaries and downloads missing ones. onCreate fills items with each file
 * found in the dictionaries folder under AppConfig.storagePath and marks them available, then
 * starts a ThemeLoadTask for the dictionary category with this activity as its ThemeCallback.
 * Names passed to onUrlsLoaded that have no matching local .txt file are appended as not
 * available. Tapping an unavailable row runs a background task that fetches the file behind a
 * progress dialog, then flips that row to available. A settings button opens a popup menu for
 * settings, sharing, rating and a social page.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.download.FileDownloadTask;
import app.alert.photoOnMyKeyboard.adapter.DictionaryAdapter;
import app.alert.photoOnMyKeyboard.adapter.DictionaryItem;
import app.alert.photoOnMyKeyboard.online.OnlineTheme;
import app.alert.photoOnMyKeyboard.online.ThemeCallback;
import app.alert.photoOnMyKeyboard.online.ThemeLoadTask;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class DictionaryActivity extends Activity implements OnItemClickListener,ThemeCallback{
	SharedPreferences preferences;
	ImageButton settingButton;
	/**
	 * The popup's click switch maps positions 0 to 3 to these entries in this order, so reordering
	 * or adding entries needs matching cases.
	 */
	String menuItems[]={"Setting","Tell Your Friend","Rate Us","Follow On Facebook"};
	DictionaryAdapter adapter;
	/**
	 * Backs the adapter: local dictionaries come first and online-only ones are appended later,
	 * and the download task indexes it by the tapped list position.
	 */
	ArrayList<DictionaryItem> items=new ArrayList<DictionaryItem>();
	private void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	
	}
	@SuppressLint("NewApi")
	public void showPopupMenu(final Context context,ImageButton view){
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup, null);
		final ListView listView=(ListView)popupView.findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(getApplicationContext(),R.layout.menu_list_items,R.id.textdata,menuItems));
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PauseDialogAnimation);
		// Drops below the button, shifted by the popup_x and popup_y dimensions truncated to whole
		// pixels.
		popupWindow.showAsDropDown(view,(int)getResources().getDimension(R.dimen.popup_x), (int)getResources().getDimension(R.dimen.popup_y));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch (pos){
				case 0:
					Intent intent=new Intent(getApplicationContext(), KeypadSettingActivity.class);
					intent.putExtra("backflg", false);
					startActivity(intent);
					popupWindow.dismiss();
					break;
				 
				case 1:
					// Any exception while sharing or starting BannerTask is swallowed, and the
					// popup is dismissed either way.
					try{
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
		             shareIntent.setType("text/plain");
		             shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		             shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tell_frnd_link));
						startActivity(Intent.createChooser(shareIntent, "Choose one"));
						BannerTask bannertask = new BannerTask(getApplicationContext().getPackageName()+".tellfriend", getApplicationContext().getPackageName(),"banner");
						bannertask.execute();
		            }catch(Exception e){}
		            popupWindow.dismiss();
					break;
					
				case 2:
					try {
						startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
					} catch (android.content.ActivityNotFoundException anfe) {
						startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					
					popupWindow.dismiss();
					break;
					
				case 3:
					startActivity(new Intent(Intent.ACTION_VIEW,
							 Uri.parse(AppConfig.facebookPageUrl)));
					popupWindow.dismiss();
					break;	
					
				default:
					break;
				}
			}
		});

	}
	ListView listView1;
	String fileNames[];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_dictionary);
		preferences=getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DictionaryActivity.this, StartActivity.class);
				startActivity(i);
				
			}
		});
		settingButton=(ImageButton)findViewById(R.id.btnkeyboardSetting);
		settingButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupMenu(getApplicationContext(), settingButton);
				
				
			}
		});
		listView1=(ListView)findViewById(R.id.listView1);
		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Forwards to the activity's own onItemClick, so the row-tap logic lives in one
				// method.
				DictionaryActivity.this.onItemClick(parent, v, position, id);
								
			}
		});
		File file=new File(AppConfig.storagePath+"/dictionaries");
		
		// list() gives bare file names such as "English.txt"; fileNames keeps them whole for
		// onUrlsLoaded, while replace strips every ".txt" in a name, not just the ending, for
		// display.
		fileNames=file.list();
		for (String name : fileNames) {
			name=name.replace(".txt", "");
			items.add(new DictionaryItem(name, true));
		}
		 adapter = new DictionaryAdapter(this, items);
		listView1.setAdapter(adapter);
		new ThemeLoadTask(this, "app.alert.photoOnMyKeyboard" , "dictionary").execute();
		
		
	}
	
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void showThemes(ArrayList<OnlineTheme> themes) {
		
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos,long ds) {
		// When the doRate preference is set, every row tap stores rateCount as 2, whether or not a
		// download follows.
		if(preferences.getBoolean("doRate", false)) {
		SharedPreferences.Editor editor=preferences.edit();
		editor.putInt("rateCount",2);
		editor.commit();
		
		}
		DictionaryItem item=(DictionaryItem)parent.getItemAtPosition(pos);
		// Local files were added as available, so tapping them only shows a toast and returns.
		if(item.available){
			showToast(item.word+" Dictionary was already downloaded");
			return;
		}
		
		@SuppressWarnings("rawtypes")
		AsyncTask<Integer,Integer,Boolean> task=new AsyncTask(){
			 Dialog dialog;
			 DonutProgress progressView;
			 // Index into items of the row being fetched, set when download starts and read again
			 // in onDownloadFinished to update that row.
			 int position=0;
			 
			protected Boolean download(Integer ... positions) {
				position = positions[0];
				// <name>.txt from the server's dictionary folder into the dictionaries folder,
				// where this list, LangActivity and the keyboard's language list read it
				File file = new File(AppConfig.storagePath + "/dictionaries/" + items.get(position).word + ".txt");
				try {
					FileDownloadTask.fetch(AppConfig.downloadUrl + "dictionary/" + Uri.encode(items.get(position).word) + ".txt",
							file, new FileDownloadTask.Progress() {
								public void onProgress(int percent) {
									// Each percent reported by the fetch becomes a progress update
									// that updateProgress sets on the donut view.
									publishProgress(new Integer[] { percent });
								}
							});
					// Only an IOException turns into false; any other exception from fetch is not
					// caught here.
					return true;
				} catch (IOException e) {
					return false;
				}
			}
			@Override
			protected Object doInBackground(Object[] params) {
				return download((Integer[])params);
			}
			 protected void updateProgress(Integer ... values) {
				 progressView.setProgress(values[0]);
				 super.onProgressUpdate(values);
			 }
			@Override
	         protected void onProgressUpdate(Object[] values) {
	            updateProgress((Integer[])values);
	      }
			@Override
			protected void onPreExecute() {
				
				 dialog=new Dialog(DictionaryActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				 // The dialog is full-screen and not cancelable, and it is shown before
				 // doInBackground starts, so progressView is set before any progress update
				 // arrives.
				 dialog.setCancelable(false);
				 View view=getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
				progressView=(DonutProgress)view.findViewById(R.id.donut_prog);
				dialog.setContentView(view);
				
				dialog.show();
				super.onPreExecute();
			}
			protected void onDownloadFinished(Boolean res) {
				// Errors from dismiss are swallowed so the row still gets updated when the dialog
				// can no longer be closed.
				try{
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				}catch (Exception e) {
				}
				// On failure the row stays unavailable and can be tapped again; no message is
				// shown.
				if(res){
					items.get(position).available=true;
					adapter.notifyDataSetChanged();
				}
				super.onPostExecute(res);
			}
			
			@Override
			 protected void onPostExecute(Object res) {
				onDownloadFinished((Boolean)res);
			 }
			
		};
		// On newer platforms the task goes to the thread pool so several downloads can run at
		// once; otherwise plain execute is used.
		if(AppConfig.newApiAvailable)
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{pos});
		else
			task.execute(new Integer[]{pos});
		
		
	}

	@Override
	public void onUrlsLoaded(String[] names) {
		// Each online name is checked with ".txt" appended, so "French" is skipped when French.txt
		// was listed in onCreate; a name repeated in names is added once per repeat.
		ArrayList<String> installedFiles=new ArrayList<String>(Arrays.asList(fileNames));
		for (String name : names) {
			if(!installedFiles.contains(name+".txt")){
				items.add(new DictionaryItem(name, false));
			}
			
		}
		adapter.notifyDataSetChanged();
		
		
	}

	@Override
	public void onLoadingChanged(boolean b) {
		// The flag is not read: every call shows the connect-to-internet toast.
		Toast.makeText(this, "Connect Internet to get more dictionaries Online", Toast.LENGTH_LONG).show();
		
	}

	
	@Override
	public void onBackPressed() {
		// Opens StartActivity without calling super, so the default back handling does not run.
		startActivity(new Intent(this, StartActivity.class));
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	@Override
	public void onStop() {
		
		super.onStop();
	}

	
	
	
}
