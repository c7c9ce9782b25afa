package net.weltavex.domain;

/**
 * 数据模式类型，区分结构化数据与非结构化数据
 * STRUCT 结构化数据
 * NONSTRUCT 非结构化数据
 * NONE
 */
public enum Type {
	STRUCT,
	NONSTRUCT,
	NONE;
}
