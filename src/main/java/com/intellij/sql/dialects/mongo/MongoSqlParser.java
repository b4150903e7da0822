/*
 * Adapts the shared SqlParser to the MongoSQL dialect. Statements and extra roots go to
 * MongoSqlGeneratedParser, query expressions to MongoSqlDmlParsing and value expressions to
 * MongoSqlExpressionParsing. It returns false for data types, evaluable expressions, ODBC
 * sequences, foreign-key lists and no-op string concatenation, and it accepts strings as
 * identifiers for every reference type.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlBundle;
import com.intellij.sql.dialects.base.SqlGeneratedParserUtil;
import com.intellij.sql.dialects.base.SqlParser;
import com.intellij.sql.dialects.base.SqlParserUtil;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCreateIndexStatement;
import com.intellij.sql.psi.SqlLazyElementTypeImpl;
import com.intellij.sql.psi.SqlReferenceElementType;

import org.jetbrains.annotations.Nullable;

public class MongoSqlParser extends SqlParser {
  public MongoSqlParser() {
    super(MongoSqlDialect.INSTANCE);
  }

  @Override
  public boolean allowStringsAsIdentifiers(@Nullable SqlReferenceElementType refType) {
    return true;
  }

  @Override
  protected boolean allowNoopStringConcatenation(PsiBuilder builder, boolean guarded) {
    return false;
  }

  @Override
  public boolean parseSqlStatement(PsiBuilder builder, int recursionLevel) {
    return MongoSqlGeneratedParser.statement(builder, recursionLevel);
  }

  @Override
  public boolean parseOdbcSequence(PsiBuilder builder) {
    return false;
  }

  @Override
  protected boolean parseExtraRoots(IElementType root, PsiBuilder builder, int level) {
    return MongoSqlGeneratedParser.parse_root_(root, builder, level);
  }

  @Override
  protected boolean parseArgumentListInner(PsiBuilder builder) {
    // Inside a CREATE INDEX statement the FORBID_QUALIFICATION flag is set before the base
    // argument-list parse runs.
    if (PsiTreeUtil.getParentOfType(SqlLazyElementTypeImpl.getContextElement(builder), SqlCreateIndexStatement.class) != null) {
      SqlGeneratedParserUtil.setOn(builder, 0, "FORBID_QUALIFICATION");
    }
    return super.parseArgumentListInner(builder);
  }

  @Override
  protected TokenSet[] getExtendsTokenSets() {
    return MongoSqlGeneratedParser.EXTENDS_SETS_;
  }

  @Override
  public boolean parseQueryExpression(PsiBuilder builder, int level) {
    return MongoSqlDmlParsing.top_query_expression(builder, level);
  }

  @Override
  public boolean parseDataType(PsiBuilder builder, int level, boolean constraintsAllowed) {
    return false;
  }

  @Override
  public boolean parseEvaluableExpression(PsiBuilder builder, int level) {
    return false;
  }

  @Override
  public boolean parseValueExpression(PsiBuilder builder, int level, boolean orDefault, boolean requireQueryExpression) {
    boolean result = MongoSqlExpressionParsing.value_expression(builder, level);
    // A missing expression is reported only when orDefault is false; with orDefault true the
    // method just returns false and adds no error.
    if (!result && !orDefault) {
      builder.error(SqlBundle.message("parsing.error.expression.expected"));
    }
    return result;
  }

  @Override
  public boolean parseForeignKeyRefList(PsiBuilder builder, int level) {
    return false;
  }

  @Override
  public boolean parseNamedFunctionArgumentPrefix(PsiBuilder builder, int level) {
    // The marker allows the reference to be undone: "x => 1" keeps x and consumes "=>", while "x +
    // 1" rolls back to before x.
    PsiBuilder.Marker mark = builder.mark();
    boolean result = parseReferenceExpression(builder, true, SQL_ARGUMENT_REFERENCE);
    // The assignment-operator token is tried first, and the literal "=>" text only when it is
    // absent.
    if (result && !(result = SqlParserUtil.consumeToken(builder, true, SqlCommonTokens.SQL_OP_ASSIGN))) {
      result = GeneratedParserUtilBase.consumeToken(builder, "=>");
    }
    if (result) {
      mark.drop();
    }
    else {
      mark.rollbackTo();
    }
    return result;
  }
}
