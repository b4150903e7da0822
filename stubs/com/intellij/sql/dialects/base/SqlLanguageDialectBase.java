// Stand-in for the host IDE's SQL dialect base: a language with default rules a dialect overrides.
package com.intellij.sql.dialects.base;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.BuiltinFunction;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.editor.SqlCloseBlockProcessor;
import com.intellij.sql.psi.SqlTokens;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SqlLanguageDialectBase extends Language {
  private TokensHelper myTokensHelper;

  protected SqlLanguageDialectBase(@NotNull String id) {
    super(id);
  }

  protected abstract @NotNull TokensHelper createTokensHelper();

  protected static @NotNull TokensHelper createTokensHelper(@NotNull Class<?> tokensClass) {
    return new TokensHelper(tokensClass);
  }

  public @NotNull TokensHelper getTokensHelper() {
    if (myTokensHelper == null) myTokensHelper = createTokensHelper();
    return myTokensHelper;
  }

  public abstract @NotNull Dbms getDbms();

  public boolean isOperatorSupported(@Nullable IElementType type) {
    return type != null;
  }

  public @NotNull Set<String> getSystemVariables() {
    return Collections.emptySet();
  }

  /** A target is accepted when its kind is among the expected ones. */
  public boolean isResolveTargetAccepted(@Nullable DasSymbol symbol,
                                         ObjectKind type,
                                         @NotNull Set<ObjectKind> expectedTypes,
                                         @Nullable PsiElement place,
                                         boolean deep,
                                         boolean fromBehavior) {
    return expectedTypes.contains(type);
  }

  /** Adds the kinds that may qualify an object of the given kind. */
  public <T extends Collection<ObjectKind>> T getParentDbTypes(T res, ObjectKind kind) {
    if (kind == ObjectKind.COLUMN) res.add(ObjectKind.TABLE);
    if (kind == ObjectKind.TABLE) res.add(ObjectKind.SCHEMA);
    return res;
  }

  public TokenSet getStatementSeparators() {
    return SqlTokens.STATEMENT_SEPARATORS;
  }

  public boolean supportsJoinUsing() {
    return false;
  }

  public boolean supportsNestedColumns() {
    return false;
  }

  protected void addTypes(Map<String, BuiltinFunction.Type> map) {
    SqlFunctionsUtil.addSimpleType(map, "int", "integer", null);
    SqlFunctionsUtil.addSimpleType(map, "double", "double precision", null);
    SqlFunctionsUtil.addSimpleType(map, "varchar", "varchar", null);
    SqlFunctionsUtil.addSimpleType(map, "boolean", "boolean", null);
    SqlFunctionsUtil.addSimpleType(map, "date", "date", null);
    SqlFunctionsUtil.addSimpleType(map, "timestamp", "timestamp", null);
  }

  /** The type names of the dialect, read through {@link #addTypes}. */
  public @NotNull Map<String, BuiltinFunction.Type> getTypes() {
    Map<String, BuiltinFunction.Type> map = new LinkedHashMap<>();
    addTypes(map);
    return Collections.unmodifiableMap(map);
  }

  protected @Nullable SqlCloseBlockProcessor getEnterHandlerBlockProcessor() {
    return null;
  }

  /** Enter handling: the text to insert for the token types before and after the caret, or null. */
  public @Nullable String getTextToInsertOnEnter(@NotNull List<IElementType> before, @NotNull List<IElementType> after) {
    SqlCloseBlockProcessor processor = getEnterHandlerBlockProcessor();
    return processor == null ? null : processor.getTextToInsert(before, after);
  }
}
