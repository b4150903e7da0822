// Stand-in for the host IDE's built-in function model; only its type entries are used.
package com.intellij.sql.dialects;

import com.intellij.sql.dialects.base.SqlLanguageDialectBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuiltinFunction {
  private BuiltinFunction() {
  }

  /** A type name and the dialect that declared it, null for the common SQL types. */
  public record Type(@NotNull String name, @Nullable SqlLanguageDialectBase dialect) {
  }
}
