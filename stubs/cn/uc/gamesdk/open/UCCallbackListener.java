/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) answer callback.
 */
package cn.uc.gamesdk.open;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
