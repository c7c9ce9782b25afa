/*
 * Six fixed kinds of schema entry, including a NONE value.
 */
package net.weltavex.schemachecker;

public enum JSONSchemaType {
    OBJECT,
    ARRAY,
    ENUM,
    BASIC,
    FUNCTION,
    NONE
}
