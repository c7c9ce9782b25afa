/*
 * Base checker that reads its value class from the subclass's type argument once, in the
 * constructor, and returns it from getGenericTypeClass.
 */
package net.weltavex.schemachecker;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JSONPropertyValidatorBase<T> implements JSONPropertyValidator<T> {
    private Class<T> genericTypeClass;

    protected JSONPropertyValidatorBase() {
        // The direct superclass must carry a concrete class argument, e.g. extending
        // JSONPropertyValidatorBase<String> yields String; otherwise a cast fails.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        genericTypeClass = (Class) params[0];
    }

    @Override
    abstract public boolean valid(String field, T value);

    @Override
    public Class getGenericTypeClass() {
        return genericTypeClass;
    }
}
