// Stand-in for the host IDE's SQL token registry: one shared token type per id across dialects.
package com.intellij.sql.util;

import com.intellij.sql.psi.SqlTokenType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class SqlTokenRegistry {
  private static final Map<String, SqlTokenType> ourTypes = new ConcurrentHashMap<>();

  private SqlTokenRegistry() {
  }

  public static @NotNull SqlTokenType getType(@NotNull String id) {
    return ourTypes.computeIfAbsent(id, SqlTokenType::new);
  }

  /** Initializes the interfaces the class implements, each after its own super-interfaces, in order. */
  public static void ensureInterfacesAreInitializedInOrder(@NotNull Class<?> cls) {
    for (Class<?> each : cls.getInterfaces()) {
      ensureInterfacesAreInitializedInOrder(each);
      try {
        Class.forName(each.getName(), true, each.getClassLoader());
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
