// Stand-in for the host IDE's data type; types with the same specification are equal.
package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;

public interface DasType {
  DasType UNKNOWN = of("unknown");

  @NotNull String getSpecification();

  static @NotNull DasType of(@NotNull String specification) {
    return new Named(specification);
  }

  record Named(@NotNull String name) implements DasType {
    @Override
    public @NotNull String getSpecification() {
      return name;
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
