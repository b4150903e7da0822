// Stand-in for the host IDE's SQL PSI helpers: children of an element and the type system.
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasArrayType;
import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class SqlImplUtil {
  private SqlImplUtil() {
  }

  /** The PSI of the composite children. */
  public static @NotNull JBIterable<PsiElement> sqlChildren(@NotNull PsiElement element) {
    return JBIterable.from(Arrays.asList(element.getChildren()));
  }

  public static @NotNull TypeSystem getTypeSystem(@NotNull PsiElement element) {
    return new TypeSystem();
  }

  public static final class TypeSystem {
    /** An array whose element type unifies the items: their one type, or the union of the distinct ones. */
    public @NotNull DasArrayType createUnionArrayType(@NotNull List<DasType> items) {
      Set<DasType> distinct = new LinkedHashSet<>(items);
      if (distinct.size() == 1) return new DasArrayType(distinct.iterator().next());
      if (distinct.isEmpty()) return new DasArrayType(DasType.UNKNOWN);
      return new DasArrayType(DasType.of(distinct.stream().map(DasType::getSpecification).collect(Collectors.joining(" | "))));
    }
  }
}
