/*
 * Mutable row data; the constructor sets only key and title.
 */
package rs.lib.ui;

public class PropertyItem {
	public String key;
	public String title;
	public String value;
	public String summary;

	public PropertyItem(String key, String title) {
		this.key = key;
		this.title = title;
	}
}
