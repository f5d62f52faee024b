/*
 * Per-thread user language and tenant, held in ThreadLocals with defaults.
 */
package com.company.aion.security;

import java.util.Locale;

/**
 * The signed-in user's language and tenant, for the calling thread.
 */
public final class UserContext {

    /**
     * Defaults to the language of the JVM default locale, read at first access on each thread.
     */
    private static final ThreadLocal<String> LOCALE = ThreadLocal.withInitial(() -> Locale.getDefault().getLanguage());

    /**
     * Tenant 0 until set on this thread; on pooled threads a set value stays until it is
     * overwritten.
     */
    private static final ThreadLocal<Long> TENANT = ThreadLocal.withInitial(() -> 0L);

    private UserContext() {
    }

    public static String getLocale() {
        return LOCALE.get();
    }

    public static void setLocale(String language) {
        LOCALE.set(language);
    }

    public static long getTenantId() {
        return TENANT.get();
    }

    public static void setTenantId(long tenantId) {
        TENANT.set(tenantId);
    }
}
