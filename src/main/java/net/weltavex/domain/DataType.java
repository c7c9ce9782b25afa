package net.weltavex.domain;

/**
 * 数据类型枚举
 * PLAIN 明文
 * BINARY 二进制
 * BLOB 文件
 * NONE
 */
public enum DataType {
	PLAIN,
	BINARY,
	BLOB,
	NONE;
}
