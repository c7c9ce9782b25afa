/*
 * Describes one schema property by its type string and its validator tags, both null until set.
 */
package net.weltavex.schemachecker;

/**
 * JSON Schema 属性定义
 */
public class JSONSchemaProperty {
    private String type; // 属性类型:基本类型,"*"或已注册的Schema ID
    private String[] validTags; // 属性验证器标签

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getValidTags() {
        return validTags;
    }

    public void setValidTags(String[] validTags) {
        this.validTags = validTags;
    }
}
