package tsou.datacache;

public interface StringCacheListener {
	/**
	 * @param value 缓存的内容，没有时为null
	 */
	void onFinish(String value);
}
