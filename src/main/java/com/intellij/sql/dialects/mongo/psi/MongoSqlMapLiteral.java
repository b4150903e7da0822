/*
 * Represents a map literal that changes name resolution depending on where it sits. A lookup from
 * a place outside the literal gets nothing from it. If the literal lies within a SELECT clause,
 * looking only through aliases, nested collection literals and set assignments, it offers itself
 * as the declaration its keys resolve to. Otherwise the lookup falls back to the inherited
 * collection-literal behaviour. Its type comes from getMapLiteralType.
 */
package com.intellij.sql.dialects.mongo.psi;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlSelectClause;
import com.intellij.sql.psi.SqlSetAssignment;
import com.intellij.sql.psi.impl.SqlCollectionLiteralExpressionImpl;

import org.jetbrains.annotations.NotNull;

public class MongoSqlMapLiteral extends SqlCollectionLiteralExpressionImpl {
  public MongoSqlMapLiteral(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // Returning true tells the processor to keep going, so outer scopes are still searched for
    // places outside this literal.
    if (!isParentOf(place)) {
      return true;
    }

    if (!inSelectClause()) {
      return super.processDeclarations(processor, state, lastParent, place);
    }
    else {
      // The processor's answer is returned as is; false ends the search with this literal as the
      // match.
      return resolveKeyToSelf(processor, state);
    }
  }

  private boolean inSelectClause() {
    // skip enclosing aliases, nested collection literals and assignments
    PsiElement parent = getParent();
    // For example, a map nested in another map literal that is aliased with AS still counts,
    // because every wrapper on the way up is skipped.
    while (parent instanceof SqlAsExpression || parent instanceof SqlCollectionLiteralExpressionImpl || parent instanceof SqlSetAssignment) {
      parent = parent.getParent();
    }

    // Any other first non-wrapper ancestor, such as a WHERE clause or a missing parent, gives
    // false.
    return parent instanceof SqlSelectClause;
  }

  /**
   * Offers this literal to the processor as the declaration its keys resolve to.
   */
  private boolean resolveKeyToSelf(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state) {
    return processor.execute(this, state);
  }

  @NotNull
  @Override
  protected DasType computeDasType() {
    return getMapLiteralType(this);
  }
}
