/*
 * Holds either one non-null value or nothing, sharing a single EMPTY instance. It has no
 * ofNullable, so callers must choose between of and empty themselves, and of throws on null.
 */
package com.belnerel.bk.util;

import java.util.NoSuchElementException;

/**
 * A value or nothing, for results that RxJava can't carry as null.
 */
public final class OptionalValue<T> {

    private static final OptionalValue<?> EMPTY = new OptionalValue<>(null);

    private final T value;

    private OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new OptionalValue<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> OptionalValue<T> empty() {
        // The unchecked cast works for any T, because EMPTY holds no value.
        return (OptionalValue<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
