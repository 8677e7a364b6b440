/*
 * Lazily creates one shared instance whose public controlJump starts at 0.
 */
package tsou.singleton;

/**
 * 记录当前跳转到的页面
 */
public class SingletonJump {
	public int controlJump;
	private static SingletonJump sSingletonJump;

	public static SingletonJump getSingletonJump() {
		if (sSingletonJump == null) {
			sSingletonJump = new SingletonJump();
		}
		return sSingletonJump;
	}
}
