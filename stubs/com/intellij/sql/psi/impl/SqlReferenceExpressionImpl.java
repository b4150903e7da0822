// Stand-in for the host IDE's reference PSI: resolves by walking up the declarations of its ancestors.
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlReferenceExpressionImpl extends SqlExpressionImpl implements SqlReferenceExpression {
  public SqlReferenceExpressionImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @NotNull SqlReferenceElementType getReferenceElementType() {
    IElementType type = getNode().getElementType();
    return type instanceof SqlReferenceElementType ? (SqlReferenceElementType)type : SqlCompositeElementTypes.SQL_REFERENCE;
  }

  @Override
  public @Nullable PsiElement resolve() {
    SqlScopeProcessor processor = new SqlScopeProcessor();
    PsiElement lastParent = this;
    for (PsiElement e = getParent(); e != null; lastParent = e, e = e.getParent()) {
      if (e instanceof SqlCompositeElementImpl &&
          !((SqlCompositeElementImpl)e).processDeclarations(processor, ResolveState.initial(), lastParent, this)) {
        break;
      }
    }
    return processor.getResult();
  }
}
