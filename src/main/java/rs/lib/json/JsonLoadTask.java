package rs.lib.json;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import rs.lib.task.Task;

/**
 * Loads a JSON object with an HTTP GET off the main thread and finishes on the main thread. A failed
 * load finishes with isSuccess() false.
 */
public class JsonLoadTask extends Task {
	private final String url;

	public JsonLoadTask(String url) {
		this.url = url;
	}

	@Override
	protected void doStart() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject result = JsonUtil.parseJson(load());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isRunning()) return;
						if (result != null) {
							onLoad(result);
						}
						finish(result != null);
					}
				});
			}
		}).start();
	}

	private String load() {
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			}
			finally {
				connection.disconnect();
			}
		}
		catch (java.io.IOException e) {
			return null;
		}
	}

	/**
	 * Called on the main thread with the loaded JSON, before the task reports.
	 */
	protected void onLoad(JSONObject json) {
	}
}
