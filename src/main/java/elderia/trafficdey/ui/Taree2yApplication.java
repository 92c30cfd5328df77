package elderia.trafficdey.ui;

import android.app.Application;
import android.graphics.Typeface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixnonix.taree2y.helpers.Config;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.parse.Parse;

public class Taree2yApplication extends Application {

	/**
	 * The setting that points the app at another server than Config.LINK_PUBLIC, e.g. the backend
	 * stand-in on this machine: -Dtaree2y.link=http://127.0.0.1:8080/
	 */
	public static final String KEY_LINK = "taree2y.link";
	private static final String PARSE_APPLICATION_ID = "taree2y";
	private static final String PARSE_CLIENT_KEY = "taree2y-android";

	private static Taree2yApplication application;

	public Typeface FONT_LIGHT;
	private RequestQueue requestQueue;

	public static Taree2yApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// before ServicesUrls loads: it copies the link once
		Config.LINK_USED = System.getProperty(KEY_LINK, Config.LINK_PUBLIC);
		LocalizationTools.changeLocale(this);
		Parse.initialize(this, PARSE_APPLICATION_ID, PARSE_CLIENT_KEY);
		initFonts();
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public void initFonts() {
		FONT_LIGHT = FontTools.getFont(FontTools.FONT_LIGHT, this);
	}
}
