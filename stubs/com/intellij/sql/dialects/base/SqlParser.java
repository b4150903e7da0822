// Stand-in for the host IDE's SQL parser base: parses a root, with defaults a dialect overrides.
package com.intellij.sql.dialects.base;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlTokens;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SqlParser implements PsiParser, SqlCompositeElementTypes {
  private final SqlLanguageDialectBase myDialect;

  protected SqlParser(@NotNull SqlLanguageDialectBase dialect) {
    myDialect = dialect;
  }

  public @NotNull SqlLanguageDialectBase getDialect() {
    return myDialect;
  }

  /** Parses the root; an argument list root is a lazy reparse. What is left over is an error. */
  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    GeneratedParserUtilBase.adapt_builder_(root, builder, this, getExtendsTokenSets());
    PsiBuilder.Marker marker = builder.mark();
    if (root == SQL_ARGUMENT_LIST) SqlGeneratedParserUtil.argumentList(builder);
    else parseExtraRoots(root, builder, 0);
    if (!builder.eof()) {
      PsiBuilder.Marker rest = builder.mark();
      String message = GeneratedParserUtilBase.expectedMessage(builder);
      while (!builder.eof()) builder.advanceLexer();
      rest.error(message);
    }
    marker.done(root);
    return builder.getTreeBuilt();
  }

  public boolean allowStringsAsIdentifiers(@Nullable SqlReferenceElementType refType) {
    return false;
  }

  protected boolean allowNoopStringConcatenation(PsiBuilder builder, boolean guarded) {
    return true;
  }

  public boolean parseSqlStatement(PsiBuilder builder, int recursionLevel) {
    return false;
  }

  public boolean parseOdbcSequence(PsiBuilder builder) {
    return false;
  }

  protected boolean parseExtraRoots(IElementType root, PsiBuilder builder, int level) {
    return false;
  }

  /** Comma-separated arguments, each with an optional name prefix. */
  protected boolean parseArgumentListInner(PsiBuilder builder) {
    if (builder.getTokenType() == SqlTokens.SQL_RIGHT_PAREN) return true;
    do {
      parseNamedFunctionArgumentPrefix(builder, 1);
      if (!parseValueExpression(builder, 1, false, false)) return false;
    }
    while (SqlParserUtil.consumeToken(builder, true, SqlTokens.SQL_COMMA));
    return true;
  }

  protected TokenSet[] getExtendsTokenSets() {
    return new TokenSet[0];
  }

  public boolean parseQueryExpression(PsiBuilder builder, int level) {
    return false;
  }

  public boolean parseDataType(PsiBuilder builder, int level, boolean constraintsAllowed) {
    return false;
  }

  public boolean parseEvaluableExpression(PsiBuilder builder, int level) {
    return false;
  }

  public boolean parseValueExpression(PsiBuilder builder, int level, boolean orDefault, boolean requireQueryExpression) {
    return false;
  }

  public boolean parseForeignKeyRefList(PsiBuilder builder, int level) {
    return false;
  }

  public boolean parseNamedFunctionArgumentPrefix(PsiBuilder builder, int level) {
    return false;
  }

  /** A reference of the given type; a missing one is an error unless it is optional. */
  protected boolean parseReferenceExpression(PsiBuilder builder, boolean optional, SqlReferenceElementType type) {
    boolean result = SqlGeneratedParserUtil.parseReference(builder, 1, type);
    return optional ? result : GeneratedParserUtilBase.report_error_(builder, result);
  }
}
