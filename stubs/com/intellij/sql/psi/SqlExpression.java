// Stand-in for the host IDE's PSI of an SQL expression, with its data type.
package com.intellij.sql.psi;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqlExpression extends PsiElement {
  @NotNull DasType getDasType();
}
