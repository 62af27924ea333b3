/*
 * Wraps a map from string keys to string lists so it can travel as a Java Serializable.
 */
package com.belnerel.bk.bean.db

import java.io.Serializable

data class SerializableHashMap(val data: HashMap<String, List<String>>) : Serializable
