/*
 * Holds either one non-null value or nothing. Every empty result is the single shared EMPTY
 * instance. isPresent tells the two cases apart, and get throws when there is nothing.
 */
package com.belnerel.bk.util;

import java.util.NoSuchElementException;

/**
 * A value or nothing, for results that RxJava can't carry as null.
 */
public final class Optional<T> {

    /**
     * The unchecked cast in empty works for any T, because this instance holds no value.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /**
     * Rejects null; use ofNullable when the value may be null.
     */
    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? Optional.<T>empty() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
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

    /**
     * Behaves exactly like get, including the exception when empty.
     */
    public T getOrThrow() {
        return get();
    }
}
