/*
 * Holds a key string and a value string, fixed by the constructor and only read afterward.
 */
package unnamed;

public final class StringPair2 {
	private String key;
	private String value;

	public StringPair2(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return this.key;
	}

	public final String getValue() {
		return this.value;
	}
}
