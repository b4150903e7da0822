// Stand-in for the host IDE's PSI element: the typed view of a tree node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement {
  @NotNull ASTNode getNode();

  @Nullable PsiElement getParent();

  /** The PSI of the composite child nodes. */
  PsiElement @NotNull [] getChildren();

  @NotNull String getText();
}
