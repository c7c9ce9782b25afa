/*
 * Holds one schema definition as a plain mutable bean. Which fields matter depends on the type, as
 * the field comments state: properties, required and additionalProperties for OBJECT, limit and
 * contents for ARRAY, members for ENUM and pattern for BASIC. Getters return the stored map and
 * arrays themselves, so changes made through them alter this schema.
 */
package net.weltavex.schemachecker;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON Schema 定义
 */
public class JSONSchema {
    private String ID; // Schema ID
    private String namespace; // 命名空间
    private JSONSchemaType type; // Schema 类型
    private Map<String, JSONSchemaProperty> properties = new HashMap<>(); // OBJECT 的属性
    /**
     * Starts as an empty array, unlike members and pattern, which stay null until set.
     */
    private String[] required = new String[0]; // OBJECT 的必需属性
    /**
     * Primitive fields start at false and 0, so an unset limit reads as 0.
     */
    private boolean additionalProperties; // OBJECT 是否允许未指定的属性
    private int limit; // ARRAY 的最大长度
    private String[] contents = new String[0]; // ARRAY 数组项的Schema ID
    private String[] members; // ENUM 的成员
    private String pattern; // BASIC 的正则表达式

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public JSONSchemaType getType() {
        return type;
    }

    public void setType(JSONSchemaType type) {
        this.type = type;
    }

    public Map<String, JSONSchemaProperty> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, JSONSchemaProperty> properties) {
        // Keeps the given map itself and replaces the empty map created with the object.
        this.properties = properties;
    }

    public String[] getRequired() {
        return required;
    }

    public void setRequired(String[] required) {
        this.required = required;
    }

    public boolean isAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(boolean additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String[] getContents() {
        return contents;
    }

    public void setContents(String[] contents) {
        this.contents = contents;
    }

    public String[] getMembers() {
        return members;
    }

    public void setMembers(String[] members) {
        this.members = members;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
