// Stand-in for the host IDE's plain SQL PSI element, made with its type and bound to its node.
package com.intellij.sql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlCompositeElementImpl implements PsiElement {
  private final IElementType myType;
  private ASTNode myNode;

  public SqlCompositeElementImpl(@NotNull IElementType type) {
    myType = type;
  }

  public void setNode(@NotNull ASTNode node) {
    myNode = node;
  }

  @Override
  public @NotNull ASTNode getNode() {
    return myNode;
  }

  @Override
  public @Nullable PsiElement getParent() {
    ASTNode parent = myNode.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return myNode.getChildren().stream().filter(n -> !n.isLeaf()).map(ASTNode::getPsi).toArray(PsiElement[]::new);
  }

  @Override
  public @NotNull String getText() {
    return myNode.getText();
  }

  /** Offers this element's declarations to a reference at place; false ends the walk. */
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    return true;
  }

  /** Whether this element is a strict ancestor of the given one. */
  public boolean isParentOf(@NotNull PsiElement element) {
    for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
      if (e == this) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
