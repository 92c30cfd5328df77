package elderia.servicesmodels;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP call that returns the reply body as UTF-8 text, never null; failures throw.
 */
public class httpConnector {

	public static String Connect(String url, String postData, boolean isPost) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (isPost) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(postData.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The same call, used for the fixed test feed.
	 */
	public static String testConnect(String url, String postData, boolean isPost) throws IOException {
		return Connect(url, postData, isPost);
	}
}
