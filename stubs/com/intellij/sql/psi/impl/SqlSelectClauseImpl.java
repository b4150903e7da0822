// Stand-in for the host IDE's default PSI class of SqlSelectClause.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlSelectClause;

import org.jetbrains.annotations.NotNull;

public class SqlSelectClauseImpl extends SqlCompositeElementImpl implements SqlSelectClause {
  public SqlSelectClauseImpl(@NotNull IElementType type) {
    super(type);
  }
}
