package net.weltavex.domain;

/**
 * 数据存储方式
 * TABLE        表
 * FILE         文件
 * NETWORK      网络
 * CLOUD        云盘
 * NONE
 */
public enum Storager {
	TABLE,
	FILE,
	NETWORK,
	CLOUD,
	NONE;
}
