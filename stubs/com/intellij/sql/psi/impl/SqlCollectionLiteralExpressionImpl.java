// Stand-in for the host IDE's PSI of a collection literal, and the table type of a map literal.
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlSetAssignment;
import com.intellij.sql.psi.SqlTableType;

import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqlCollectionLiteralExpressionImpl extends SqlExpressionImpl {
  public SqlCollectionLiteralExpressionImpl(@NotNull IElementType type) {
    super(type);
  }

  /** A column per {@code key: value} entry, named by the key's name and typed by the value. */
  protected static @NotNull SqlTableType getMapLiteralType(@NotNull SqlCollectionLiteralExpressionImpl literal) {
    LinkedHashMap<String, DasType> columns = new LinkedHashMap<>();
    for (SqlSetAssignment entry : SqlImplUtil.sqlChildren(literal).filter(SqlSetAssignment.class)) {
      List<PsiElement> parts = SqlImplUtil.sqlChildren(entry).toList();
      if (parts.size() == 2 && parts.get(0) instanceof SqlReferenceExpression && parts.get(1) instanceof SqlExpression) {
        columns.put(nameOf(parts.get(0).getText()), ((SqlExpression)parts.get(1)).getDasType());
      }
    }
    return new SqlTableType(columns);
  }

  /** The text without its enclosing quotes (single, double or back), a doubled quote inside standing for one. */
  private static @NotNull String nameOf(@NotNull String text) {
    if (text.length() < 2 || "'\"`".indexOf(text.charAt(0)) < 0 || text.charAt(text.length() - 1) != text.charAt(0)) return text;
    String quote = text.substring(0, 1);
    return text.substring(1, text.length() - 1).replace(quote + quote, quote);
  }
}
