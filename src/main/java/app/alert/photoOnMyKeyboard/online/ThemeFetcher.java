package app.alert.photoOnMyKeyboard.online;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ThemeFetcher {
	PackageManager packageManager;

	private boolean isInstalled(String packageName) {
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<OnlineTheme> fetchThemes(Activity activity) {
		packageManager = activity.getPackageManager();
		ArrayList<OnlineTheme> themes = new ArrayList<OnlineTheme>();
		String[] name;
		String[] url;

		if (AppConfig.permitNetworkOnMainThread) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		final String NAMESPACE = "ns_myphotokeyboard";
		final String URL = "http://themes-server.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		final String METHOD1 = "get_name_as_asked";
		final String SOAP_ACTION1 = "ns_myphotokeyboard/get_name_as_asked";

		SoapObject request = new SoapObject(NAMESPACE, METHOD1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("packagename");
		pi1.setValue(activity.getPackageName());

		request.addProperty(pi1);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION1, envelope);
		} catch (SocketTimeoutException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			SoapObject response = (SoapObject) envelope.getResponse();
			name = new String[response.getPropertyCount()];
			for (int i = 0; i < response.getPropertyCount(); i++) {
				name[i] = response.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			name = new String[] {};
		} catch (NullPointerException e) {
			name = new String[] {};
			Log.e("main", "null pointer " + e);
		}

		final String METHOD2 = "get_url_as_asked";
		final String SOAP_ACTION2 = "ns_myphotokeyboard/get_url_as_asked";
		SoapObject request2 = new SoapObject(NAMESPACE, METHOD2);
		SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo pi2 = new PropertyInfo();		
		pi2.setName("packagename");		
		pi2.setValue(activity.getPackageName());
		request2.addProperty(pi2);
		envelope2.setOutputSoapObject(request2);
		envelope2.dotNet = true;
		
		try {
			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
			androidHttpTransport2.call(SOAP_ACTION2, envelope2);
		} catch (SocketTimeoutException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			SoapObject response2 = (SoapObject) envelope2.getResponse();
			url = new String[response2.getPropertyCount()];

			for (int i = 0; i < response2.getPropertyCount(); i++) {
				url[i] = response2.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			url = new String[] {};
		} catch (NullPointerException e) {
			url = new String[] {};
			Log.e("main", "null pointer " + e);
		}

		// only offer themes whose package is not installed yet
		for (int i = 0; i < url.length; i++) {
			try {
				if (!isInstalled(url[i])) {
					themes.add(new OnlineTheme(name[i],
						     "http://themes-server.example/myphotokeyboard/"+url[i]+".png",
							"http://play.google.com/store/apps/details?id="
									+ url[i]));
				}
			} catch (Exception e) {

			}
		}
		return themes;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<OnlineTheme> fetchThemesByTimezone(Activity activity, String timezone) {
		packageManager = activity.getPackageManager();
		ArrayList<OnlineTheme> themes = new ArrayList<OnlineTheme>();
		String[] name;
		String[] url;

		if (AppConfig.permitNetworkOnMainThread) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		final String NAMESPACE = "ns_myphotokeyboard";
		final String URL = "http://themes-server.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		final String METHOD1 = "get_name_by_timezone";
		final String SOAP_ACTION1 = "ns_myphotokeyboard/get_name_by_timezone";

		SoapObject request = new SoapObject(NAMESPACE, METHOD1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("packagename");
		pi1.setValue(activity.getPackageName());
		request.addProperty(pi1);
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("timezone");
		pi2.setValue(timezone);
		request.addProperty(pi2);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION1, envelope);
		} catch (SocketTimeoutException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			SoapObject response = (SoapObject) envelope.getResponse();
			name = new String[response.getPropertyCount()];
			for (int i = 0; i < response.getPropertyCount(); i++) {
				name[i] = response.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			name = new String[] {};
		} catch (NullPointerException e) {
			name = new String[] {};
			Log.e("main", "null pointer " + e);
		}

		final String METHOD2 = "get_url_by_timezone";
		final String SOAP_ACTION2 = "ns_myphotokeyboard/get_url_by_timezone";
		SoapObject request2 = new SoapObject(NAMESPACE, METHOD2);
		SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("packagename");
		pi3.setValue(activity.getPackageName());
		request2.addProperty(pi3);
		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("timezone");
		pi4.setValue(timezone);
		request2.addProperty(pi4);
		envelope2.setOutputSoapObject(request2);
		envelope2.dotNet = true;
		
		try {
			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
			androidHttpTransport2.call(SOAP_ACTION2, envelope2);
		} catch (SocketTimeoutException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			SoapObject response2 = (SoapObject) envelope2.getResponse();
			url = new String[response2.getPropertyCount()];

			for (int i = 0; i < response2.getPropertyCount(); i++) {
				url[i] = response2.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			url = new String[] {};
		} catch (NullPointerException e) {
			url = new String[] {};
			Log.e("main", "null pointer " + e);
		}

		// only offer themes whose package is not installed yet
		for (int i = 0; i < url.length; i++) {
			try {
				if (!isInstalled(url[i])) {
					themes.add(new OnlineTheme(name[i],
						     "http://themes-server.example/myphotokeyboard/"+url[i]+".png",
							"http://play.google.com/store/apps/details?id="
									+ url[i]));
				}
			} catch (Exception e) {

			}
		}
		return themes;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] fetchScreenshotUrls(String packageName) {
		if (AppConfig.permitNetworkOnMainThread) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String screenshotUrls[] = null;
		final String NAMESPACE = "ns_myphotokeyboard";
		final String URL = "http://www.themes-server.example/myphotokeyboard/ws_myphotokeyboard.asmx?WSDL";
		final String METHOD1 = "get_sc_as_asked";
		final String SOAP_ACTION2 = "ns_myphotokeyboard/get_sc_as_asked";

		SoapObject request = new SoapObject(NAMESPACE, METHOD1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("packagename");
		pi1.setValue(packageName);
		request.addProperty(pi1);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		
		try {
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.call(SOAP_ACTION2, envelope);
		} catch (SocketTimeoutException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			SoapObject response = (SoapObject) envelope.getResponse();

			screenshotUrls = new String[response.getPropertyCount()];
			for (int i = 0; i < response.getPropertyCount(); i++) {
				screenshotUrls[i] = "http://themes-server.example/myphotokeyboard/sc/" + response.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			screenshotUrls = new String[] {};
		} catch (Exception e) {
			screenshotUrls = new String[] {};
		}
		return screenshotUrls;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] fetchUrlsByCategory(String category, String packagename){
		if (AppConfig.permitNetworkOnMainThread) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String url[] = null;
		final String NAMESPACE = "ns_keyboarddictionary";
		final String URL = "http://themes-server.example/ws_keyboarddictionary.asmx?WSDL";
		final String METHOD1 = "get_url_as_asked";
		final String SOAP_ACTION2 = "ns_keyboarddictionary/get_url_as_asked";

		SoapObject request = new SoapObject(NAMESPACE, METHOD1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("category");
		pi1.setValue(category);
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("subcategory");
		pi2.setValue(packagename);
		
		request.addProperty(pi1);
		request.addProperty(pi2);
		
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		try {
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.call(SOAP_ACTION2, envelope);
		} catch (SocketTimeoutException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			SoapObject response = (SoapObject) envelope.getResponse();
			url = new String[response.getPropertyCount()];
			for (int i = 0; i < response.getPropertyCount(); i++) {
				url[i] = response.getProperty(i).toString();
			}
		} catch (SoapFault e) {
			url = new String[] {};
		} catch (Exception e) {
			url = new String[] {};
		}
		return url;
	}

}
