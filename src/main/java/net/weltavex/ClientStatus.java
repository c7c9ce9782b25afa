package net.weltavex;

/**
 * 操作结果
 */
public enum ClientStatus {
	/**
	 * 成功,并且返回数据
	 */
	NORMAL,
	/**
	 * 未成功建立连接
	 */
	FAIL,
	/**
	 * 成功,不返回数据
	 */
	NONE,
}
