package com.mirerex.plugin;

/**
 * Marks something that can be restored from a saved patch. Each implementer has its own load
 * methods.
 */
public interface Loadable {
}
