// Stand-in for the host IDE's array type: an array of one element type.
package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;

public record DasArrayType(@NotNull DasType elementType) implements DasType {
  @Override
  public @NotNull String getSpecification() {
    return "array<" + elementType.getSpecification() + ">";
  }

  @Override
  public String toString() {
    return getSpecification();
  }
}
