// Stand-in for the host IDE's default PSI class of SqlCreateIndexStatement.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCreateIndexStatement;

import org.jetbrains.annotations.NotNull;

public class SqlCreateIndexStatementImpl extends SqlCompositeElementImpl implements SqlCreateIndexStatement {
  public SqlCreateIndexStatementImpl(@NotNull IElementType type) {
    super(type);
  }
}
