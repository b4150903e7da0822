// Stand-in for the host IDE's function table helpers.
package com.intellij.sql.dialects.functions;

import com.intellij.sql.dialects.BuiltinFunction;
import com.intellij.sql.dialects.base.SqlLanguageDialectBase;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class SqlFunctionsUtil {
  private SqlFunctionsUtil() {
  }

  /** Puts a type under its key, replacing an earlier entry of the same key. */
  public static void addSimpleType(Map<String, BuiltinFunction.Type> map, String key, String name, @Nullable SqlLanguageDialectBase dialect) {
    map.put(key, new BuiltinFunction.Type(name, dialect));
  }
}
