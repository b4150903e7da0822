/*
 * Gives an array literal node its type. computeDasType takes the node's SQL children that are
 * SqlExpression, maps each to its DasType and passes that list to the file's type system, which
 * builds a union array type from it.
 */
package com.intellij.sql.dialects.mongo.psi;

import com.intellij.database.types.DasType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.impl.SqlCollectionLiteralExpressionImpl;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

public class MongoSqlArrayLiteral extends SqlCollectionLiteralExpressionImpl {
  public MongoSqlArrayLiteral(@NotNull IElementType elementType) {
    super(elementType);
  }

  @NotNull
  @Override
  protected DasType computeDasType() {
    // Children that are not SqlExpression are dropped by the filter, so only item expressions
    // reach the type union.
    JBIterable<SqlExpression> expressions = SqlImplUtil.sqlChildren(this).filter(SqlExpression.class);
    JBIterable<DasType> itemDasTypes = expressions.map(expression -> expression.getDasType());

    // array type unifying the types of all item expressions
    return SqlImplUtil.getTypeSystem(this).createUnionArrayType(itemDasTypes.toList());
  }
}
