package rs.lib.locale;

/**
 * The keys are the English texts. {0}, {1}... are filled from the arguments.
 */
public class Translator {
	public static String get(String key, String... args) {
		String result = key;
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", args[i]);
		}
		return result;
	}
}
