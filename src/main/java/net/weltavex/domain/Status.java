package net.weltavex.domain;

/**
 * RSP_STATUS 状态枚举
 * NORMAL 正常状态
 * SUSPEND 暂停用户状态
 * REVOKE  撤销用户状态
 * SAVE  临时保留状态
 * NONE 
 */
public enum Status {
	NORMAL,
	SUSPEND,
	REVOKE,
	SAVE,
	NONE;
}
