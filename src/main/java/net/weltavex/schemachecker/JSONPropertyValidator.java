/*
 * Checks one named field's value and reports which value class the checker accepts.
 */
package net.weltavex.schemachecker;

public interface JSONPropertyValidator<T> {
    boolean valid(String field, T value);
    Class getGenericTypeClass();
}
