// Stand-in for the host IDE's default PSI class of SqlSetAssignment.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlSetAssignment;

import org.jetbrains.annotations.NotNull;

public class SqlSetAssignmentImpl extends SqlCompositeElementImpl implements SqlSetAssignment {
  public SqlSetAssignmentImpl(@NotNull IElementType type) {
    super(type);
  }
}
