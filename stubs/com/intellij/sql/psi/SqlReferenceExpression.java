// Stand-in for the host IDE's PSI of a reference: its element type and what it resolves to.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqlReferenceExpression extends SqlExpression {
  @NotNull SqlReferenceElementType getReferenceElementType();

  @Nullable PsiElement resolve();
}
