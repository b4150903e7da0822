// Stand-in for the host IDE's SQL parser helpers: scripts, recovery, identifiers, references and calls.
package com.intellij.sql.dialects.base;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlTokens;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class SqlGeneratedParserUtil extends GeneratedParserUtilBase {
  private static final String FLAGS = "SqlGeneratedParserUtil.flags";

  private static @Nullable SqlParser parser(PsiBuilder b) {
    return state(b).parser instanceof SqlParser ? (SqlParser)state(b).parser : null;
  }

  private static boolean isKeyword(PsiBuilder b, boolean reserved) {
    SqlParser parser = parser(b);
    if (parser == null) return false;
    TokensHelper helper = parser.getDialect().getTokensHelper();
    return (reserved ? helper.getReservedKeywords() : helper.getKeywords()).contains(b.getTokenType());
  }

  /** Turns a flag on for the rest of the parse. */
  public static void setOn(PsiBuilder b, int level, String flag) {
    // This stub builder keys user data by a plain string, while the platform's PsiBuilder keys
    // user data with typed Key objects.
    Set<String> flags = b.getUserData(FLAGS);
    if (flags == null) b.putUserData(FLAGS, flags = new HashSet<>());
    flags.add(flag);
  }

  private static boolean isOn(PsiBuilder b, String flag) {
    Set<String> flags = b.getUserData(FLAGS);
    return flags != null && flags.contains(flag);
  }

  /** Statements up to the end, with the dialect's separators between them. */
  public static boolean parseScript(PsiBuilder b, int l, Parser statement) {
    SqlParser parser = parser(b);
    TokenSet separators = parser != null ? parser.getDialect().getStatementSeparators() : SqlTokens.STATEMENT_SEPARATORS;
    while (!b.eof()) {
      int position = current_position_(b);
      statement.parse(b, l);
      if (separators.contains(b.getTokenType())) {
        b.advanceLexer();
      }
      else if (position == current_position_(b)) {
        PsiBuilder.Marker error = b.mark();
        String message = expectedMessage(b);
        b.advanceLexer();
        error.error(message);
      }
    }
    return true;
  }

  /** True while neither a separator, the end, nor what the prefix accepts is next. */
  public static boolean statementRecover(PsiBuilder b, int l, Parser prefix) {
    if (b.eof() || SqlTokens.STATEMENT_SEPARATORS.contains(b.getTokenType())) return false;
    PsiBuilder.Marker marker = b.mark();
    boolean result = prefix.parse(b, l);
    marker.rollbackTo();
    return !result;
  }

  public static boolean commaParenSemicolonFast(PsiBuilder b, int l) {
    IElementType type = b.getTokenType();
    return type == SqlTokens.SQL_COMMA || parenSemicolonFast(b, l);
  }

  public static boolean parenSemicolonFast(PsiBuilder b, int l) {
    IElementType type = b.getTokenType();
    return type == null || type == SqlTokens.SQL_RIGHT_PAREN || type == SqlTokens.SQL_SEMICOLON;
  }

  public static boolean reservedKeywordCondition(PsiBuilder b, int l) {
    return isKeyword(b, true);
  }

  private static boolean consumeName(PsiBuilder b, @Nullable SqlReferenceElementType type, boolean star) {
    IElementType token = b.getTokenType();
    SqlParser parser = parser(b);
    boolean result = token == SqlTokens.SQL_IDENTIFIER_TOKEN || star && token == SqlTokens.SQL_OP_MUL ||
                     isKeyword(b, false) && !isKeyword(b, true) ||
                     token == SqlTokens.SQL_STRING_TOKEN && parser != null && parser.allowStringsAsIdentifiers(type);
    if (result) b.advanceLexer();
    else addVariant(b, "<identifier>");
    return result;
  }

  public static boolean parseIdentifier(PsiBuilder b, int l) {
    PsiBuilder.Marker marker = b.mark();
    if (!consumeName(b, null, false)) {
      marker.drop();
      return false;
    }
    marker.done(SqlCompositeElementTypes.SQL_IDENTIFIER);
    return true;
  }

  /** A dotted name; each qualifier is a reference inside the next one. */
  public static boolean parseReference(PsiBuilder b, int l, SqlReferenceElementType type) {
    PsiBuilder.Marker marker = b.mark();
    if (!consumeName(b, type, true)) {
      marker.drop();
      return false;
    }
    while (!isOn(b, "FORBID_QUALIFICATION") && b.getTokenType() == SqlTokens.SQL_DOT) {
      marker.done(SqlCompositeElementTypes.SQL_REFERENCE);
      marker = marker.precede();
      b.advanceLexer();
      if (!report_error_(b, consumeName(b, type, true))) break;
    }
    marker.done(type);
    return true;
  }

  /** A column reference, or a function call when a parenthesis follows the name. */
  public static boolean parseReferenceOrFunction(PsiBuilder b, int l) {
    PsiBuilder.Marker marker = b.mark();
    if (!parseReference(b, l, SqlCompositeElementTypes.SQL_COLUMN_REFERENCE)) {
      marker.drop();
      return false;
    }
    if (b.getTokenType() != SqlTokens.SQL_LEFT_PAREN) {
      marker.drop();
      return true;
    }
    remapCurrentFrame(b, l, SqlCompositeElementTypes.SQL_REFERENCE);
    parseArgumentListTail(b, l);
    marker.done(SqlCompositeElementTypes.SQL_FUNCTION_CALL);
    return true;
  }

  public static boolean parseArgumentListTail(PsiBuilder b, int l) {
    if (!nextTokenIs(b, SqlTokens.SQL_LEFT_PAREN)) return false;
    PsiBuilder.Marker marker = b.mark();
    argumentList(b);
    marker.done(SqlCompositeElementTypes.SQL_ARGUMENT_LIST);
    return true;
  }

  /** {@code ( arguments )}; what stands before a missing ')' is skipped as an error. */
  static void argumentList(PsiBuilder b) {
    if (!consumeToken(b, SqlTokens.SQL_LEFT_PAREN)) return;
    SqlParser parser = parser(b);
    if (parser != null) parser.parseArgumentListInner(b);
    if (consumeToken(b, SqlTokens.SQL_RIGHT_PAREN)) return;
    PsiBuilder.Marker error = b.mark();
    String message = expectedMessage(b);
    while (!parenSemicolonFast(b, 0)) b.advanceLexer();
    error.error(message);
    consumeToken(b, SqlTokens.SQL_RIGHT_PAREN);
  }

  public static boolean parseStringLiteral(PsiBuilder b, int l) {
    if (!nextTokenIs(b, SqlTokens.SQL_STRING_TOKEN)) return false;
    PsiBuilder.Marker marker = b.mark();
    b.advanceLexer();
    SqlParser parser = parser(b);
    while (b.getTokenType() == SqlTokens.SQL_STRING_TOKEN && parser != null && parser.allowNoopStringConcatenation(b, false)) {
      b.advanceLexer();
    }
    marker.done(SqlCompositeElementTypes.SQL_STRING_LITERAL);
    return true;
  }

  /** Parses an item; a lone integer literal becomes a positional reference. */
  public static boolean remapToPositionalRef(PsiBuilder b, int l, Parser parser) {
    int position = current_position_(b);
    if (!parser.parse(b, l)) return false;
    // This stub builder returns the latest done node as a Marker, while the platform's PsiBuilder
    // declares getLatestDoneMarker as returning a LighterASTNode.
    PsiBuilder.Marker last = b.getLatestDoneMarker();
    if (last != null && last.getTokenType() == SqlCompositeElementTypes.SQL_NUMERIC_LITERAL && b.getStartIndex(last) == position &&
        b.isSingleToken(last) && b.rawLookup(position) == SqlTokens.SQL_INTEGER_TOKEN) {
      remapCurrentFrame(b, l, SqlCompositeElementTypes.SQL_POSITIONAL_REFERENCE);
    }
    return true;
  }

  /** Gives the node just made another type. */
  public static boolean remapCurrentFrame(PsiBuilder b, int l, IElementType type) {
    PsiBuilder.Marker last = b.getLatestDoneMarker();
    if (last == null) return false;
    PsiBuilder.Marker marker = last.precede();
    last.drop();
    marker.done(type);
    return true;
  }

  /** item (separator item)* */
  public static boolean parseListAsTree(PsiBuilder b, int l, Parser item, Parser separator) {
    if (!item.parse(b, l)) return false;
    while (true) {
      int position = current_position_(b);
      if (!separator.parse(b, l) || !item.parse(b, l) || position == current_position_(b)) break;
    }
    return true;
  }
}
