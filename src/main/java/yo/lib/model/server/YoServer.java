package yo.lib.model.server;

public class YoServer {
	private static final YoServer instance = new YoServer();

	public static YoServer geti() {
		return instance;
	}

	/**
	 * The weather server's script URL, from the setting "yo.server".
	 */
	public String getServerScriptUrl() {
		return System.getProperty("yo.server", "http://localhost:8080/");
	}
}
