package com.zentero.framework.util;

/**
 * Marks a class whose members are called by name (from JavaScript, say) and must keep them.
 */
public interface NoProGuard {
}
