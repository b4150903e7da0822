/*
 * Parses MongoSQL-dialect text into a PSI tree. parseLight wraps the builder, opens a collapsing
 * root section and hands off to parse_root_, which parses either a lone ORDER BY tail or a whole
 * script of statements. Statements go to MongoSqlDmlParsing. The static helpers here take a Parser
 * for their items and build comma-separated and parenthesized lists, with recover predicates that
 * skip ahead to a comma, parenthesis, semicolon or the next SELECT after an error. The only shared
 * state is the PsiBuilder's position and its open markers, and nested rules receive l + 1 so the
 * recursion guards can bound depth.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase.Parser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.base.SqlGeneratedParserUtil;

import static com.intellij.sql.dialects.base.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.mongo.MongoSqlTypes.*;

public class MongoSqlGeneratedParser implements PsiParser, LightPsiParser {

  /**
   * The tree is only complete once parseLight has closed the root marker, so getTreeBuilt must
   * come after it.
   */
  public ASTNode parse(IElementType t, PsiBuilder b) {
    parseLight(t, b);
    return b.getTreeBuilt();
  }

  public void parseLight(IElementType t, PsiBuilder b) {
    // The returned builder carries EXTENDS_SETS_ and replaces b, so every later call has to use it
    // and not the one passed in.
    b = SqlGeneratedParserUtil.adapt_builder_(t, b, this, EXTENDS_SETS_);
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, 0, _COLLAPSE_, null);
    boolean r;
    r = parse_root_(t, b);
    // Pinned as true, the root marker is closed as type t even when parsing failed, and
    // TRUE_CONDITION lets leftover tokens be swallowed into the root so the whole input is
    // covered.
    SqlGeneratedParserUtil.exit_section_(b, 0, m, t, r, true, SqlGeneratedParserUtil.TRUE_CONDITION);
  }

  protected boolean parse_root_(IElementType t, PsiBuilder b) {
    return parse_root_(t, b, 0);
  }

  /**
   * Also called by MongoSqlParser.parseExtraRoots, so any new root type added here becomes
   * reachable from there as well.
   */
  static boolean parse_root_(IElementType t, PsiBuilder b, int l) {
    boolean r;
    // Requesting MONGO_ORDER_BY_TAIL as the root reparses just an ORDER BY tail; any other root
    // type is parsed as a script.
    if (t == MONGO_ORDER_BY_TAIL) {
      r = MongoSqlDmlParsing.order_by_tail(b, l + 1);
    }
    else {
      // parseScript applies statement repeatedly across the input.
      r = SqlGeneratedParserUtil.parseScript(b, l + 1, MongoSqlGeneratedParser::statement);
    }
    return r;
  }

  /**
   * Each set lists a base type with the types that extend it, so an element of a set may stand
   * where its base type is expected; order inside a set matters to nothing shown here.
   */
  public static final TokenSet[] EXTENDS_SETS_ = new TokenSet[] {
    create_token_set_(MONGO_DML_STATEMENT, MONGO_SELECT_STATEMENT, MONGO_STATEMENT),
    create_token_set_(MONGO_ARRAY_LITERAL, MONGO_BETWEEN_EXPRESSION, MONGO_BINARY_EXPRESSION,
      MONGO_BOOLEAN_LITERAL, MONGO_EXPRESSION, MONGO_FUNCTION_CALL, MONGO_MAP_LITERAL,
      MONGO_NUMERIC_LITERAL, MONGO_PARENTHESIZED_EXPRESSION, MONGO_SPECIAL_LITERAL,
      MONGO_UNARY_EXPRESSION),
    create_token_set_(MONGO_FROM_ALIAS_DEFINITION, MONGO_JOIN_EXPRESSION,
      MONGO_PARENTHESIZED_EXPRESSION, MONGO_PARENTHESIZED_JOIN_EXPRESSION, MONGO_PARENTHESIZED_QUERY_EXPRESSION,
      MONGO_QUERY_EXPRESSION, MONGO_SELECT_ALIAS_DEFINITION, MONGO_SIMPLE_QUERY_EXPRESSION,
      MONGO_TABLE_EXPRESSION, MONGO_TABLE_REFERENCE),
  };

  /* ********************************************************** */
  // p_list<<column_ref>>
  public static boolean column_list_as_ref_list(PsiBuilder b, int l) {
    // The nextTokenIs check fails fast, before any marker is opened, when the input does not start
    // with a left parenthesis. On success the whole list becomes one MONGO_REFERENCE_LIST node;
    // for example "(a, b)" yields one such node holding two column references.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "column_list_as_ref_list")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(b, MONGO_LEFT_PAREN)) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b);
    boolean r;
    r = p_list(b, l + 1, MongoSqlExpressionParsing.column_ref_parser_);
    SqlGeneratedParserUtil.exit_section_(b, m, MONGO_REFERENCE_LIST, r);
    return r;
  }

  /* ********************************************************** */
  // item comma_list_1
  static boolean comma_list(PsiBuilder b, int l, Parser _param) {
    // comma_list_1 always returns true, so the result is simply whether the first item parsed;
    // once it has, a broken tail is kept and reported inside the section rather than rolled back.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "comma_list")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NONE_);
    boolean r;
    boolean p;
    r = _param.parse(b, l);
    p = r;
    r = r && comma_list_1(b, l + 1, _param);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // comma_list_1[*]
  private static boolean comma_list_1(PsiBuilder b, int l, Parser _param) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "comma_list_1")) return false;
    // empty_element_parsed_guard_ ends the loop when an iteration consumed no tokens, which stops
    // an item that matches empty input from spinning forever.
    while (true) {
      int c = SqlGeneratedParserUtil.current_position_(b);
      if (!comma_list_1_0(b, l + 1, _param)) break;
      if (!SqlGeneratedParserUtil.empty_element_parsed_guard_(b, "comma_list_1", c)) break;
    }
    return true;
  }

  // comma item
  private static boolean comma_list_1_0(PsiBuilder b, int l, Parser _param) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "comma_list_1_0")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NONE_);
    boolean r;
    boolean p;
    // The comma pins the pair: for input "a, )" the comma is kept and the missing item is
    // reported, instead of the comma being rolled back.
    r = SqlGeneratedParserUtil.consumeToken(b, MONGO_COMMA);
    p = r;
    r = r && _param.parse(b, l);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // !(parenSemicolonFast|COMMA)
  static boolean comma_paren_semicolon_recover(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "comma_paren_semicolon_recover")) return false;
    // A _NOT_ section is a predicate and consumes nothing; it stays true while the next token is
    // not a comma, parenthesis or semicolon, so recovery skips tokens until it reaches one of
    // them.
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    r = !SqlGeneratedParserUtil.commaParenSemicolonFast(b, l + 1);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // empty expression node
  public static boolean expression(PsiBuilder b, int l) {
    // Always succeeds without consuming input, leaving an empty MONGO_EXPRESSION node.
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b);
    SqlGeneratedParserUtil.exit_section_(b, m, MONGO_EXPRESSION, true);
    return true;
  }

  /* ********************************************************** */
  // a <<opt_tail b>> |  b <<opt_tail a>>
  static boolean opt_any(PsiBuilder b, int l, Parser _a, Parser _b) {
    // Accepts a and b in either order, each at most once. It fails only when neither a nor b
    // matches at the current position, because each branch's tail is optional.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "opt_any")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b);
    boolean r;
    r = opt_any_0(b, l + 1, _a, _b);
    // opt_any_0 can only fail when _a fails, so this branch runs exactly when the input does not
    // start with a.
    if (!r) r = opt_any_1(b, l + 1, _b, _a);
    SqlGeneratedParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // a <<opt_tail b>>
  private static boolean opt_any_0(PsiBuilder b, int l, Parser _a, Parser _b) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "opt_any_0")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b);
    boolean r;
    r = _a.parse(b, l);
    r = r && opt_any_0_1(b, l + 1, _b);
    SqlGeneratedParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // <<opt_tail b>>
  private static boolean opt_any_0_1(PsiBuilder b, int l, Parser _b) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "opt_any_0_1")) return false;
    // The result is discarded because the tail is optional.
    _b.parse(b, l);
    return true;
  }

  //  b <<opt_tail a>>
  private static boolean opt_any_1(PsiBuilder b, int l, Parser _b, Parser _a) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "opt_any_1")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b);
    boolean r;
    r = _b.parse(b, l);
    r = r && opt_any_1_1(b, l + 1, _a);
    SqlGeneratedParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // <<opt_tail a>>
  private static boolean opt_any_1_1(PsiBuilder b, int l, Parser _a) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "opt_any_1_1")) return false;
    _a.parse(b, l);
    return true;
  }

  /* ********************************************************** */
  // (comma p_list_item<<item>>)*
  static boolean p_inner_list_opt_tail(PsiBuilder b, int l, Parser _param) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "p_inner_list_opt_tail")) return false;
    // As in comma_list_1, the empty-element guard stops the loop when an iteration consumed
    // nothing.
    while (true) {
      int c = SqlGeneratedParserUtil.current_position_(b);
      if (!p_inner_list_opt_tail_0(b, l + 1, _param)) break;
      if (!SqlGeneratedParserUtil.empty_element_parsed_guard_(b, "p_inner_list_opt_tail", c)) break;
    }
    return true;
  }

  // comma p_list_item<<item>>
  private static boolean p_inner_list_opt_tail_0(PsiBuilder b, int l, Parser _param) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "p_inner_list_opt_tail_0")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NONE_);
    boolean r;
    boolean p;
    // The comma pins here too, so "a, " keeps the comma and reports the missing item.
    r = SqlGeneratedParserUtil.consumeToken(b, MONGO_COMMA);
    p = r;
    r = r && p_list_item(b, l + 1, _param);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // [] <<item>>
  static boolean p_item(PsiBuilder b, int l, Parser _item) {
    // p_item_0 always returns true, so p is true and this always returns true. When the item
    // fails, paren_semicolon_recover skips tokens up to the next parenthesis or semicolon.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "p_item")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NONE_);
    boolean r;
    boolean p;
    r = p_item_0(b, l + 1);
    p = r;
    r = r && _item.parse(b, l);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, p, MongoSqlGeneratedParser::paren_semicolon_recover);
    return r || p;
  }

  // []
  private static boolean p_item_0(PsiBuilder b, int l) {
    return true;
  }

  /* ********************************************************** */
  // left_paren p_list_1_0<<item>> p_inner_list_opt_tail<<item>> right_paren
  static boolean p_list(PsiBuilder b, int l, Parser _param) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "p_list")) return false;
    // Checking the next token first avoids opening a marker when there is no left parenthesis.
    if (!SqlGeneratedParserUtil.nextTokenIs(b, MONGO_LEFT_PAREN)) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NONE_);
    boolean r;
    boolean p;
    // The left parenthesis pins the list, so every later part is attempted and errors are reported
    // inside it.
    r = SqlGeneratedParserUtil.consumeToken(b, MONGO_LEFT_PAREN);
    p = r;
    r = r && SqlGeneratedParserUtil.report_error_(b, p_list_item(b, l + 1, p_list_1_0_$(_param)));
    // Writing p first and r last makes the tail parse even when the first item failed. For "(, b)"
    // the first item recovers up to the comma, the tail takes ", b" and the right parenthesis is
    // still consumed.
    r = p && SqlGeneratedParserUtil.report_error_(b, p_inner_list_opt_tail(b, l + 1, _param)) && r;
    r = p && SqlGeneratedParserUtil.consumeToken(b, MONGO_RIGHT_PAREN) && r;
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /**
   * Wraps p_list_1_0 as a Parser so p_list_item can call it with its own recovery around it.
   */
  private static Parser p_list_1_0_$(Parser _param) {
    return (b, l) -> p_list_1_0(b, l + 1, _param);
  }

  // p_list_1_0<<item>>
  private static boolean p_list_1_0(PsiBuilder b, int l, Parser _param) {
    // p_list_1_0_0 always succeeds, so p is always true and this returns true even when the item
    // fails; the error stays inside this section.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "p_list_1_0")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NONE_);
    boolean r;
    boolean p;
    r = p_list_1_0_0(b, l + 1);
    p = r;
    r = r && _param.parse(b, l);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // []
  private static boolean p_list_1_0_0(PsiBuilder b, int l) {
    return true;
  }

  /* ********************************************************** */
  // <<item>>, recovering up to a comma, parenthesis or semicolon
  static boolean p_list_item(PsiBuilder b, int l, Parser _item) {
    // If the item fails, comma_paren_semicolon_recover skips tokens up to the next comma,
    // parenthesis or semicolon, so the rest of the list can still be parsed.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "p_list_item")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NONE_);
    boolean r;
    r = _item.parse(b, l);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, false, MongoSqlGeneratedParser::comma_paren_semicolon_recover);
    return r;
  }

  /* ********************************************************** */
  // !parenSemicolonFast
  static boolean paren_semicolon_recover(PsiBuilder b, int l) {
    // Works like comma_paren_semicolon_recover, except that a comma does not end the skip here.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "paren_semicolon_recover")) return false;
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _NOT_);
    boolean r;
    r = !SqlGeneratedParserUtil.parenSemicolonFast(b, l + 1);
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <<dml_statement>>
  public static boolean statement(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "statement")) return false;
    // With _COLLAPSE_ and EXTENDS_SETS_, the MONGO_STATEMENT wrapper can be folded into a DML or
    // SELECT statement child. "<statement>" is the frame name used in error messages.
    PsiBuilder.Marker m = SqlGeneratedParserUtil.enter_section_(b, l, _COLLAPSE_, MONGO_STATEMENT, "<statement>");
    boolean r;
    r = MongoSqlDmlParsing.dml_statement(b, l + 1);
    // After a failed statement, statement_recover skips tokens until the next SELECT so that the
    // next statement can start cleanly.
    SqlGeneratedParserUtil.exit_section_(b, l, m, r, false, MongoSqlGeneratedParser::statement_recover);
    return r;
  }

  /* ********************************************************** */
  // !statement_recover_prefix
  static boolean statement_recover(PsiBuilder b, int l) {
    // statementRecover uses statement_recover_prefix as a lookahead that marks where skipping
    // stops.
    return SqlGeneratedParserUtil.statementRecover(b, l + 1, MongoSqlGeneratedParser::statement_recover_prefix);
  }

  /* ********************************************************** */
  // SELECT
  static boolean statement_recover_prefix(PsiBuilder b, int l) {
    // Matches only the SELECT keyword, so only SELECT restarts parsing after an error.
    return SqlGeneratedParserUtil.consumeToken(b, MONGO_SELECT);
  }

}
