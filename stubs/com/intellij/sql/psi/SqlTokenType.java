// Stand-in for the host IDE's SQL token type, one shared instance per id (see SqlTokenRegistry).
package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class SqlTokenType extends IElementType {
  public SqlTokenType(@NotNull String id) {
    super(id, null);
  }
}
