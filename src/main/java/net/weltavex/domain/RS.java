package net.weltavex.domain;

/**
 * 倒排关联
 * NORMAL 正常
 * INVISIBLE  隐藏关联
 * NONE
 */
public enum RS {
	NORMAL , 
	INVISIBLE ,
	NONE;
}
