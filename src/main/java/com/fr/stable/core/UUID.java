/*
 * Wraps java.util.UUID, so every value is a random version-4 identifier. Equality, hash code and
 * text all delegate to the wrapped value. The private constructor leaves randomUUID as the only
 * way to create one.
 */
package com.fr.stable.core;

import java.io.Serializable;

/**
 * 随机生成的唯一标识, 文本形式为标准的8-4-4-4-12位十六进制
 */
public final class UUID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * @return 新的随机标识
     */
    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    public boolean equals(Object o) {
        return o instanceof UUID && uuid.equals(((UUID) o).uuid);
    }

    public int hashCode() {
        return uuid.hashCode();
    }

    public String toString() {
        return uuid.toString();
    }
}
