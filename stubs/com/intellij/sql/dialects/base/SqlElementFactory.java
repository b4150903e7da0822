// Stand-in for the host IDE's SQL element factory: composite types and the PSI class of each.
package com.intellij.sql.dialects.base;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlAsExpressionImpl;
import com.intellij.sql.psi.impl.SqlCollectionLiteralExpressionImpl;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlCreateIndexStatementImpl;
import com.intellij.sql.psi.impl.SqlExpressionImpl;
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl;
import com.intellij.sql.psi.impl.SqlSelectClauseImpl;
import com.intellij.sql.psi.impl.SqlSetAssignmentImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

public abstract class SqlElementFactory {
  private static final Map<String, IElementType> ourDialectTypes = new ConcurrentHashMap<>();

  /** The PSI class registered for each element type. */
  public static class Info {
    private final Map<IElementType, Class<? extends SqlCompositeElementImpl>> myClasses = new HashMap<>();
  }

  protected abstract Info getStaticInfo();

  /** The common type named SQL_ + the id without its prefix, else a dialect type made once for the id. */
  public static @NotNull IElementType getCompositeType(@NotNull String id, @NotNull String prefix) {
    try {
      return (IElementType)SqlCompositeElementTypes.class.getField("SQL_" + id.substring(prefix.length())).get(null);
    }
    catch (NoSuchFieldException e) {
      return ourDialectTypes.computeIfAbsent(id, name -> new IElementType(name, null));
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  protected static void registerImplementation(Info info, IElementType type, Class<? extends SqlCompositeElementImpl> implementation) {
    info.myClasses.put(type, implementation);
  }

  protected static void getDefaultRegistrations(Info info) {
    registerImplementation(info, SQL_SELECT_CLAUSE, SqlSelectClauseImpl.class);
    registerImplementation(info, SQL_SELECT_ALIAS_DEFINITION, SqlAsExpressionImpl.class);
    registerImplementation(info, SQL_FROM_ALIAS_DEFINITION, SqlAsExpressionImpl.class);
    registerImplementation(info, SQL_SET_ASSIGNMENT, SqlSetAssignmentImpl.class);
    registerImplementation(info, SQL_CREATE_INDEX_STATEMENT, SqlCreateIndexStatementImpl.class);
    registerImplementation(info, SQL_ARRAY_LITERAL, SqlCollectionLiteralExpressionImpl.class);
    for (IElementType type : new IElementType[]{SQL_REFERENCE, SQL_COLUMN_REFERENCE, SQL_TABLE_REFERENCE, SQL_ARGUMENT_REFERENCE}) {
      registerImplementation(info, type, SqlReferenceExpressionImpl.class);
    }
    for (IElementType type : new IElementType[]{SQL_NUMERIC_LITERAL, SQL_STRING_LITERAL, SQL_BOOLEAN_LITERAL, SQL_SPECIAL_LITERAL,
      SQL_BINARY_EXPRESSION, SQL_UNARY_EXPRESSION, SQL_BETWEEN_EXPRESSION, SQL_PARENTHESIZED_EXPRESSION, SQL_FUNCTION_CALL}) {
      registerImplementation(info, type, SqlExpressionImpl.class);
    }
  }

  /** The registered class made with the node's type, else a plain composite. */
  public @NotNull PsiElement createElement(@NotNull ASTNode node) {
    Class<? extends SqlCompositeElementImpl> implementation = getStaticInfo().myClasses.get(node.getElementType());
    SqlCompositeElementImpl element;
    try {
      element = implementation == null ? new SqlCompositeElementImpl(node.getElementType())
                                       : implementation.getConstructor(IElementType.class).newInstance(node.getElementType());
    }
    catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
      throw new IllegalStateException(e);
    }
    element.setNode(node);
    return element;
  }
}
