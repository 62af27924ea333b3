/*
 * Memoizes Kotlin reflection lookups for Java classes, constructors and methods, and boolean
 * creator-check results, in four size-bounded LRU maps. Each getter reads its map first; on a miss
 * it computes the value and stores it with putIfAbsent, returning any value already stored so
 * concurrent callers share the first result.
 */
package com.fasterxml.jackson.module.kotlin

import com.fasterxml.jackson.databind.introspect.AnnotatedConstructor
import com.fasterxml.jackson.databind.util.LRUMap
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.kotlinFunction

internal class ReflectionCache(size: Int) {
    private val kClassCache =
        LRUMap<Class<Any>, KClass<Any>>(size, size)
    private val constructorCache =
        LRUMap<Constructor<Any>, KFunction<Any>>(size, size)
    private val methodCache =
        LRUMap<Method, KFunction<*>>(size, size)
    private val creatorCheckCache =
        LRUMap<AnnotatedConstructor, Boolean>(size, size)

    /**
     * Under contention calc may run more than once for a key, but only the first stored Boolean is
     * kept and returned.
     */
    fun memoizeCreatorCheck(key: AnnotatedConstructor, calc: (AnnotatedConstructor) -> Boolean): Boolean {
        return creatorCheckCache[key] ?:
            calc(key).let {
                creatorCheckCache.putIfAbsent(key, it) ?: it
            }
    }

    fun getKotlinClass(key: Class<Any>): KClass<Any> {
        return kClassCache[key] ?:
            key.kotlin.let {
                kClassCache.putIfAbsent(key, it) ?: it
            }
    }

    /**
     * When kotlinFunction yields null nothing is stored, so that lookup repeats on every call;
     * getKotlinMethod behaves the same.
     */
    fun getKotlinConstructor(key: Constructor<Any>): KFunction<Any>? {
        return constructorCache[key] ?:
            key.kotlinFunction?.let {
                constructorCache.putIfAbsent(key, it) ?: it
            }
    }

    fun getKotlinMethod(key: Method): KFunction<*>? {
        return methodCache[key] ?:
            key.kotlinFunction?.let {
                methodCache.putIfAbsent(key, it) ?: it
            }
    }
}
