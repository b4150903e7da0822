// Stand-in for the host IDE's SQL expression PSI: literals typed by their token, a lone operand by itself.
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.util.SqlTokenRegistry;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqlExpressionImpl extends SqlCompositeElementImpl implements SqlExpression {
  public SqlExpressionImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public final @NotNull DasType getDasType() {
    return computeDasType();
  }

  protected @NotNull DasType computeDasType() {
    IElementType type = getNode().getElementType();
    IElementType token = getNode().getChildren().get(0).getElementType();
    if (type == SqlCompositeElementTypes.SQL_NUMERIC_LITERAL) {
      return DasType.of(token == SqlTokens.SQL_INTEGER_TOKEN ? "int" : "double");
    }
    if (type == SqlCompositeElementTypes.SQL_STRING_LITERAL) return DasType.of("string");
    if (type == SqlCompositeElementTypes.SQL_BOOLEAN_LITERAL) return DasType.of("bool");
    if (type == SqlCompositeElementTypes.SQL_SPECIAL_LITERAL) {
      return DasType.of(token == SqlTokenRegistry.getType("NULL") ? "null" : "double");
    }
    List<SqlExpression> operands = SqlImplUtil.sqlChildren(this).filter(SqlExpression.class).toList();
    return operands.size() == 1 ? operands.get(0).getDasType() : DasType.UNKNOWN;
  }
}
