// Stand-in for the host IDE's scope processor: takes the declaration a resolve walk offers it.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlScopeProcessor {
  private PsiElement myResult;

  /** Takes the element and answers false, which ends the walk. */
  public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
    myResult = element;
    return false;
  }

  public @Nullable PsiElement getResult() {
    return myResult;
  }
}
