// Stand-in for the host IDE's default PSI class of SqlAsExpression.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlAsExpression;

import org.jetbrains.annotations.NotNull;

public class SqlAsExpressionImpl extends SqlExpressionImpl implements SqlAsExpression {
  public SqlAsExpressionImpl(@NotNull IElementType type) {
    super(type);
  }
}
