// Stand-in for the host IDE's table type: named columns, each with its type.
package com.intellij.sql.psi;

import com.intellij.database.types.DasType;

import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public record SqlTableType(@NotNull LinkedHashMap<String, DasType> columns) implements DasType {
  @Override
  public @NotNull String getSpecification() {
    return columns.entrySet().stream().map(e -> e.getKey() + " " + e.getValue().getSpecification())
      .collect(Collectors.joining(", ", "table(", ")"));
  }

  @Override
  public String toString() {
    return getSpecification();
  }
}
