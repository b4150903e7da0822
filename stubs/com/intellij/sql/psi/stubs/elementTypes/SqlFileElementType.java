// Stand-in for the host IDE's element type of an SQL file of one dialect.
package com.intellij.sql.psi.stubs.elementTypes;

import com.intellij.psi.tree.IFileElementType;
import com.intellij.sql.dialects.base.SqlLanguageDialectBase;

import org.jetbrains.annotations.NotNull;

public class SqlFileElementType extends IFileElementType {
  public SqlFileElementType(@NotNull String debugName, @NotNull SqlLanguageDialectBase dialect) {
    super(debugName, dialect);
  }
}
