package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.FancyFontDownloadAdapter;
import app.alert.photoOnMyKeyboard.adapter.SelectableName;
import app.alert.photoOnMyKeyboard.online.OnlineTheme;
import app.alert.photoOnMyKeyboard.online.ThemeCallback;
import app.alert.photoOnMyKeyboard.online.ThemeLoadTask;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

public class FancyFontDownloadActivity extends Activity implements OnItemClickListener,ThemeCallback {
	ListView listView;
	ImageButton backButton;
	 FancyFontDownloadAdapter adapter;
	 /**
	  * fonts and downloadFileNames are kept parallel: the same index holds a font's display name
	  * and its server file name.
	  */
	 ArrayList<SelectableName> fonts;
	 ArrayList<String> downloadFileNames;
	 SharedPreferences preferences;
	 SharedPreferences.Editor editor;
	 private static String decodeUnicodeEscapes(String escaped){
         int length=escaped.length();
         int processedPos=0;

         StringBuilder uniBuf=new StringBuilder(length);
         char ch;
         while(processedPos<length)
         {
             ch=escaped.charAt(processedPos++);
             if(ch=='\\')
             {
                 char nextChar=escaped.charAt(processedPos++);
                 if(nextChar=='u')
                 {
                     // Read the four hex digits of \\uxxxx
                     int unicodeNum=0;
                     for(int digit=0;digit<4;digit++)
                     {
                         char hex=escaped.charAt(processedPos++);
                         if(hex>='0'&&hex<='9')
                             unicodeNum=(unicodeNum<<4)+hex-'0';
                         else if(hex>='A'&&hex<='F')
                             unicodeNum=(unicodeNum<<4)+10+hex-'A';
                         else if(hex>='a'&&hex<='f')
                             unicodeNum=(unicodeNum<<4)+10+hex-'a';
                         else
                             throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                     }
                     // The cast keeps 16 bits, so a character outside the Basic Multilingual Plane
                     // needs two escapes, one for each surrogate.
                     uniBuf.append((char) unicodeNum);
                 }
                 else
                 {
                     if (nextChar=='t')
                     {
                         // escaped tab
                         nextChar='\t';
                     }
                     else if (nextChar=='r')
                     {
                         // escaped carriage return
                         nextChar='\r';
                     }
                     else if (nextChar=='n')
                     {
                         // escaped new line
                         nextChar='\n';
                     }
                     else if (nextChar=='f')
                     {
                         // escaped form feed
                         nextChar='\f';
                     }
                     uniBuf.append(nextChar);
                 }
             }
             else
             {
                 uniBuf.append(ch);
             }
         }
         return uniBuf.toString();

     }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_fancy_font_download);
		listView=(ListView)findViewById(R.id.listView1);
		backButton=(ImageButton)findViewById(R.id.button1);
		fonts=new ArrayList<SelectableName>();
		downloadFileNames=new ArrayList<String>();
		 
		 preferences=getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		 // One editor is kept for the activity and reused by each successful download to save the
		 // font lists.
		 editor=preferences.edit();
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adapter=new FancyFontDownloadAdapter(this, fonts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new ThemeLoadTask(this, "app.alert.photoOnMyKeyboard" , "fancyfont").execute();
		
	}
	
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	@Override
	public void showThemes(ArrayList<OnlineTheme> themes) {
		
		
	}
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), StartActivity.class));
		 super.onBackPressed();
		 
	}
	@Override
	public void onUrlsLoaded(String[] fileNames) {
		// An empty list leaves nothing to offer, which is reported with a toast instead of a list
		// update.
		if(fileNames.length>0){
			for (String fileName : fileNames) {
				// Drops the extension at the last dot, so "Bubble.txt" gives "Bubble"; a name with
				// no dot makes substring throw.
				String fontName=fileName.substring(0, fileName.lastIndexOf("."));
				if(fontName.contains("\\u"))
        			fontName=decodeUnicodeEscapes(fontName);
				// Fonts already in FancyThemes.fontList are left out, so only fonts not yet
				// installed are listed.
				if(!FancyThemes.fontList.contains(fontName)){
					fonts.add(new SelectableName(fontName, false));
					downloadFileNames.add(fileName);
					
				}
			}
			adapter.notifyDataSetChanged();
		}
		else{
			Toast.makeText(getApplicationContext(), "No More Font Available for download!", Toast.LENGTH_LONG).show();
			
		}
		
		
	}
	@Override
	public void onLoadingChanged(boolean b) {
		Toast.makeText(getApplicationContext(), "Please Connect to Internet for more Fancy Font", Toast.LENGTH_LONG).show();
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
		SelectableName selectableName=(SelectableName)parent.getItemAtPosition(pos);
		// selected marks a font that has already been downloaded from this screen.
		if(selectableName.selected){
			Toast.makeText(getApplicationContext(), "This Fancy Font already Downloaded!", Toast.LENGTH_LONG).show();
		}
		else{
		@SuppressWarnings("rawtypes")
		AsyncTask<Integer,Integer,Boolean> task=new AsyncTask( ){
			 Dialog dialog;
			 DonutProgress progressView;
			 int position=0;
			 // Each task owns its own array, so the array handed to FancyThemes.fancyList is not
			 // reused by a later download.
			 String glyphs[]=new String[54];
			protected Boolean download(Integer... positions) {
				position = positions[0];
				// The font's file holds its 54 strings, one a line: a-z, A-Z, '.' and '?'.
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(AppConfig.downloadUrl
							+ "fancyfont/" + Uri.encode(downloadFileNames.get(position))).openStream(), "UTF-8"));
					for (int i = 0; i < glyphs.length; i++) {
						glyphs[i] = reader.readLine();
						publishProgress(new Integer[] { (i + 1) * 100 / glyphs.length });
					}
					reader.close();
					// readLine returns null once the stream ends, so a file with fewer than 54
					// lines leaves the last slot null and the download counts as failed.
					return glyphs[glyphs.length - 1] != null;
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
				 dialog=new Dialog(FancyFontDownloadActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				 dialog.setCancelable(false);
				 View view=getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
				progressView=(DonutProgress)view.findViewById(R.id.donut_prog);
				dialog.setContentView(view);
				dialog.show();
				super.onPreExecute();
			}
			protected void onDownloadFinished(Boolean res) {
				try{
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				}catch (Exception e) {
				}
				if(res){
					
					// The display name is rebuilt from the file name the same way as in
					// onUrlsLoaded.
					String fontName=downloadFileNames.get(position).substring(0, downloadFileNames.get(position).lastIndexOf("."));
					
					if(fontName.contains("\\u"))
                {
    					
    					fontName=decodeUnicodeEscapes(fontName);
                }
					// Inserted one before the end so the last entry stays last: with 5 names the
					// new one goes to index 4 and the old last moves to 5.
					FancyThemes.fontList.add(FancyThemes.fontList.size()-1,fontName);
					FancyThemes.fancyList.add(glyphs);
					// Marking the row selected makes a later tap show the already-downloaded toast
					// instead of fetching again.
					fonts.get(position).selected=true;	
					
					// An IOException while serializing skips whichever strings were not yet put,
					// but the editor is still saved below.
					try {
						
						editor.putString("FancyList", FancyListJson.serialize(FancyThemes.fancyList));
						editor.putString("FancyFontList", new JSONArray(FancyThemes.fontList).toString());
					} catch (IOException e1) {
					}
               	 
               	 	// apply saves in the background; commit writes synchronously and is used where
               	 	// apply is not available.
               	 	if(AppConfig.newApiAvailable)
					editor.apply();
               	 else
               		 editor.commit();
                 
					adapter.notifyDataSetChanged();
				}
				super.onPostExecute(res);
			}
			
	         @Override
			 protected void onPostExecute(Object res) {
				onDownloadFinished((Boolean)res);
			 }
			
		};
		if(AppConfig.newApiAvailable)
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{pos});
		else
			task.execute(new Integer[]{pos});
		}
		
		
	}
	

}
