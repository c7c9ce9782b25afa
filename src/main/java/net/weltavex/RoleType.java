package net.weltavex;

/**
 * 权限类型枚举
 * ADMIN 允许全部
 * USER  允许指定 data schema ID
 * NONE  
 */
public enum RoleType {
    ADMIN,
    USER,
    NONE;
}
