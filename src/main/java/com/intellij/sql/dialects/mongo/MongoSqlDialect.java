/*
 * Describes the MongoDB flavour of SQL to the shared SQL support: one shared instance supplies its
 * tokens, database kind, accepted operators and system variables, statement separators, built-in
 * type names and an Enter handler that closes BEGIN blocks. The operator, variable and separator
 * sets live in a nested holder, so they are built on first use, by which point INSTANCE is already
 * set for the system variable loader. The resolve check and parent-kind rule let a column sit
 * under another column, so dotted paths can reach nested document fields.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.lang.DependentLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.BuiltinFunction;
import com.intellij.sql.dialects.SqlDialectImplUtilCore;
import com.intellij.sql.dialects.base.SqlLanguageDialectBase;
import com.intellij.sql.dialects.base.TokensHelper;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.editor.SqlCloseBlockProcessor;
import com.intellij.sql.editor.SqlCloseBlockProcessorImpl;
import com.intellij.sql.editor.SubstitutionDescriptorImpl;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTokens;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MongoSqlDialect extends SqlLanguageDialectBase implements DependentLanguage {
  /**
   * Sole instance, because the constructor is private.
   */
  public static final MongoSqlDialect INSTANCE = new MongoSqlDialect();

  private MongoSqlDialect() {
    super("MongoDB");
  }

  @Override
  protected @NotNull TokensHelper createTokensHelper() {
    return createTokensHelper(MongoSqlTokens.class);
  }

  @Override
  public @NotNull Dbms getDbms() {
    return Dbms.MONGO;
  }

  @Override
  public boolean isOperatorSupported(@Nullable IElementType type) {
    // Null is never supported, and any other token must be one of the nineteen listed in LazyData;
    // tokens outside that list are rejected.
    return type != null && LazyData.ourSupportedOperators.contains(type);
  }

  @Override
  public @NotNull Set<String> getSystemVariables() {
    // Returns the shared unmodifiable set, loaded once when LazyData is first touched.
    return LazyData.ourSystemVars;
  }

  @Override
  public boolean isResolveTargetAccepted(@Nullable DasSymbol symbol,
                                         ObjectKind type,
                                         @NotNull Set<ObjectKind> expectedTypes,
                                         @Nullable PsiElement place,
                                         boolean deep,
                                         boolean fromBehavior) {
    // Only a reference of kind ANY, in a place where a column is expected, gets this extra rule.
    // It climbs the enclosing reference expressions and accepts at the first one whose target kind
    // is COLUMN. For x.y, where the outer reference x.y targets a column, the qualifier x is
    // accepted whatever symbol it found.
    if (place instanceof SqlReferenceExpression && type == SqlDbElementType.ANY && expectedTypes.contains(ObjectKind.COLUMN)) {
      PsiElement parent = place.getParent(); // check field access
      while (parent instanceof SqlReferenceExpression) {
        ObjectKind kind = ((SqlReferenceExpression)parent).getReferenceElementType().getTargetKind();
        if (kind == ObjectKind.COLUMN) return true;
        parent = parent.getParent();
      }
    }
    // Every other case, including a climb that finds no column-kind parent, falls back to the base
    // rules.
    return super.isResolveTargetAccepted(symbol, type, expectedTypes, place, deep, fromBehavior);
  }

  @Override
  public <T extends Collection<ObjectKind>> T getParentDbTypes(T res, ObjectKind kind) {
    // Adds COLUMN as a parent kind of COLUMN on top of the base result, so a column may be
    // qualified by another column, as nested fields are.
    res = super.getParentDbTypes(res, kind);
    if (kind == ObjectKind.COLUMN) res.add(ObjectKind.COLUMN);
    return res;
  }

  @Override
  public TokenSet getStatementSeparators() {
    // Uses the common SQL statement separator set unchanged.
    return LazyData.ourClosingTokens;
  }

  @Override
  public boolean supportsJoinUsing() {
    return true;
  }

  @Override
  public boolean supportsNestedColumns() {
    return true;
  }

  /**
   * The JVM initialises these fields on the first access to LazyData, not when the dialect class
   * loads, so loadSystemVars receives a non-null INSTANCE.
   */
  static final class LazyData {
    /**
     * Wrapped as unmodifiable so that callers of getSystemVariables cannot change the shared set.
     */
    static final Set<String> ourSystemVars = Collections.unmodifiableSet(SqlDialectImplUtilCore.loadSystemVars(MongoSqlDialect.INSTANCE));

    /**
     * Set.of builds an immutable set and throws on duplicate elements, so each token may appear
     * here only once.
     */
    static final Set<IElementType> ourSupportedOperators =
      Set.of(SqlTokens.SQL_OP_PLUS, SqlTokens.SQL_OP_MINUS, SqlTokens.SQL_OP_MUL, SqlTokens.SQL_OP_DIV,
             SqlTokens.SQL_OP_NEQ, SqlTokens.SQL_OP_LE, SqlTokens.SQL_OP_LT, SqlTokens.SQL_OP_GE,
             SqlTokens.SQL_OP_EQ, SqlTokens.SQL_OP_GT, SqlTokens.SQL_AND, SqlTokens.SQL_NOT,
             SqlTokens.SQL_OR, SqlTokens.SQL_IS, SqlTokens.SQL_LIKE, SqlTokens.SQL_IN,
             SqlTokens.SQL_OP_MODULO, SqlTokens.SQL_OP_NEQ2, SqlTokens.SQL_OP_EQEQ);

    static final TokenSet ourClosingTokens = SqlTokens.STATEMENT_SEPARATORS;
  }

  @Override
  protected void addTypes(Map<String, BuiltinFunction.Type> map) {
    // Keeps the base type names, then registers each MongoDB type name with that same spelling as
    // its value, including camel-case forms such as binData and objectId.
    super.addTypes(map);

    SqlFunctionsUtil.addSimpleType(map, "double", "double", this);
    SqlFunctionsUtil.addSimpleType(map, "string", "string", this);
    SqlFunctionsUtil.addSimpleType(map, "object", "object", this);
    SqlFunctionsUtil.addSimpleType(map, "array", "array", this);
    SqlFunctionsUtil.addSimpleType(map, "binData", "binData", this);
    SqlFunctionsUtil.addSimpleType(map, "objectId", "objectId", this);
    SqlFunctionsUtil.addSimpleType(map, "bool", "bool", this);
    SqlFunctionsUtil.addSimpleType(map, "date", "date", this);
    SqlFunctionsUtil.addSimpleType(map, "regex", "regex", this);
    SqlFunctionsUtil.addSimpleType(map, "code", "code", this);
    SqlFunctionsUtil.addSimpleType(map, "int", "int", this);
    SqlFunctionsUtil.addSimpleType(map, "timestamp", "timestamp", this);
    SqlFunctionsUtil.addSimpleType(map, "long", "long", this);
    SqlFunctionsUtil.addSimpleType(map, "decimal", "decimal", this);
    SqlFunctionsUtil.addSimpleType(map, "minKey", "minKey", this);
    SqlFunctionsUtil.addSimpleType(map, "maxKey", "maxKey", this);
    SqlFunctionsUtil.addSimpleType(map, "number", "number", this);
  }

  @Override
  protected @Nullable SqlCloseBlockProcessor getEnterHandlerBlockProcessor() {
    // Builds a new processor on each call. Enter inside a BEGIN block statement can complete it
    // with "end;", and the tail check over END then semicolon, masked true then false, decides
    // whether a closing tail is already present.
    return new SqlCloseBlockProcessorImpl(new SqlCloseBlockProcessorImpl.SubstitutionDescriptor[]{
      new SubstitutionDescriptorImpl(new IElementType[]{SqlTokens.SQL_BEGIN, SqlCompositeElementTypes.SQL_BLOCK_STATEMENT}, "", "end;",
                                     1,
                                     new SubstitutionDescriptorImpl.TailCheck[]{
                                       SubstitutionDescriptorImpl.TailCheck.tail(new IElementType[]{SqlTokens.SQL_END, SqlTokens.SQL_SEMICOLON})
                                         .mask(new boolean[]{true, false})})});
  }
}
