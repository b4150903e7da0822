/*
 * Parses the expression grammar of this SQL dialect into PSI markers on a PsiBuilder: literals,
 * array and map literals, parenthesized value lists, and unary or binary operator chains. Each
 * method takes the builder and a nesting level and opens a marker section. It then consumes tokens
 * and closes the section as a node, as a rollback, or as a pinned partial match with an error.
 * root_expr parses one operand and hands off to root_expr_0, which loops over binary operators and
 * recurses with a priority floor so that tighter operators bind first. value_expression tries a
 * cheap literal-only path before the full precedence parser, and list and map items recover by
 * skipping ahead to a separator or closing token.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.parser.GeneratedParserUtilBase.Parser;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.base.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.mongo.MongoSqlTypes.*;

/**
 * All members are static; the only shared state is the PsiBuilder's position and marker stack,
 * which each section commits or rolls back before it returns.
 */
public class MongoSqlExpressionParsing {

  // <<value_expression>>, recovering at ',', ']' or ';'
  static boolean array_item(PsiBuilder b, int l) {
    // Returns false once the level passed in exceeds the parser's recursion limit, so deeply
    // nested input fails instead of overflowing the stack; every rule below starts with this
    // check.
    if (!recursion_guard_(b, l, "array_item")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // array_item_0 always succeeds, so p is always true and the item is pinned before any token is
    // read. If no value parses, this still returns true after the recovery predicate has skipped
    // tokens up to the next ',', ']' or ';'.
    r = array_item_0(b, l + 1);
    p = r;
    r = r && value_expression(b, l + 1);
    exit_section_(b, l, m, r, p, MongoSqlExpressionParsing::comma_bracket_semicolon_recover);
    return r || p;
  }

  private static boolean array_item_0(PsiBuilder b, int l) {
    return true;
  }

  /* ********************************************************** */
  // '['
  //     (&']' | <<comma_list array_item>>)
  //     ']'
  public static boolean array_literal(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "array_literal")) return false;
    // Cheap first-token check: anything but '[' fails at once without opening a marker, and
    // '<literal>' is named as what was expected.
    if (!nextTokenIs(b, "<literal>", MONGO_LEFT_BRACKET)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_ARRAY_LITERAL, "<literal>");
    r = consumeToken(b, MONGO_LEFT_BRACKET);
    // Once '[' is consumed the section is pinned: a bad body is reported, yet the closing ']' is
    // still tried and the method returns true, so the array node is kept.
    p = r; // pin = '['
    r = r && report_error_(b, array_literal_1(b, l + 1));
    // p is tested first so ']' is attempted whenever '[' was read, even after a failed body; r
    // comes last so a failed body still marks the match as incomplete.
    r = p && consumeToken(b, MONGO_RIGHT_BRACKET) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // &']' | <<comma_list array_item>>
  private static boolean array_literal_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "array_literal_1")) return false;
    Marker m = enter_section_(b);
    boolean r;
    // The lookahead branch lets '[]' parse with no items; without it comma_list would be called on
    // ']', and array_item, pinned from its first step, would report a missing value there.
    r = array_literal_1_0(b, l + 1);
    if (!r) r = MongoSqlGeneratedParser.comma_list(b, l + 1, MongoSqlExpressionParsing::array_item);
    exit_section_(b, m, null, r);
    return r;
  }

  // &']'
  private static boolean array_literal_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "array_literal_1_0")) return false;
    // _AND_ makes this a positive lookahead: ']' is matched but the marker rolls back, so the real
    // ']' is consumed later by array_literal.
    Marker m = enter_section_(b, l, _AND_);
    boolean r;
    r = consumeToken(b, MONGO_RIGHT_BRACKET);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // [ NOT ] BETWEEN
  static boolean between_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "between_op")) return false;
    if (!nextTokenIsSmart(b, MONGO_BETWEEN, MONGO_NOT)) return false;
    Marker m = enter_section_(b);
    boolean r;
    // NOT BETWEEN is tried first; if NOT is not followed by BETWEEN that attempt rolls back and
    // plain BETWEEN fails on the NOT, so NOT IN and NOT LIKE stay open to later branches of
    // root_expr_0.
    r = between_op_0(b, l + 1);
    if (!r) r = consumeTokenSmart(b, MONGO_BETWEEN);
    exit_section_(b, m, null, r);
    return r;
  }

  // NOT BETWEEN
  private static boolean between_op_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "between_op_0")) return false;
    Marker m = enter_section_(b);
    boolean r;
    r = consumeTokensSmart(b, 0, MONGO_NOT, MONGO_BETWEEN);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // <<non_bool_expr>> AND <<non_bool_expr>>
  static boolean between_range(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "between_range")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // between_range_0 always succeeds, so the range is pinned from the start and returns true even
    // with parts missing; each missing bound or AND is reported and parsing moves on.
    r = between_range_0(b, l + 1);
    p = r;
    // Bounds use non_bool_expr, priority 6, which admits only +, -, *, / and %, so the lower bound
    // stops before AND: in 'x BETWEEN 1 AND 2' it reads just 1 instead of taking '1 AND 2' as a
    // logical AND.
    r = r && report_error_(b, non_bool_expr(b, l + 1));
    r = p && report_error_(b, consumeToken(b, MONGO_AND)) && r;
    r = p && non_bool_expr(b, l + 1) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  private static boolean between_range_0(PsiBuilder b, int l) {
    return true;
  }

  /* ********************************************************** */
  // 'true' | 'false'
  public static boolean boolean_literal(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "boolean_literal")) return false;
    if (!nextTokenIs(b, "<literal>", MONGO_FALSE, MONGO_TRUE)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MONGO_BOOLEAN_LITERAL, "<literal>");
    r = consumeToken(b, MONGO_TRUE);
    if (!r) r = consumeToken(b, MONGO_FALSE);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // simple_map_literal | array_literal
  static boolean collection_literal(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "collection_literal")) return false;
    if (!nextTokenIs(b, "<literal>", MONGO_LEFT_BRACE, MONGO_LEFT_BRACKET)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, null, "<literal>");
    // The map form is tried before the array form; each checks its own opening token first, so at
    // most one of them can match a given token.
    r = simple_map_literal(b, l + 1);
    if (!r) r = array_literal(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // !(COMMA | BRACE_CLOSE | SEMI)
  static boolean comma_brace_semicolon_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "comma_brace_semicolon_recover")) return false;
    // _NOT_ makes this a negative lookahead that never consumes: it holds while the current token
    // is not ',', '}' or ';', and wrapped_map_item skips broken tokens while it holds.
    Marker m = enter_section_(b, l, _NOT_);
    boolean r;
    r = !comma_brace_semicolon_recover_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // COMMA | BRACE_CLOSE | SEMI
  private static boolean comma_brace_semicolon_recover_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "comma_brace_semicolon_recover_0")) return false;
    boolean r;
    r = consumeTokenFast(b, MONGO_COMMA);
    if (!r) r = consumeTokenFast(b, MONGO_RIGHT_BRACE);
    if (!r) r = consumeTokenFast(b, MONGO_SEMICOLON);
    return r;
  }

  /* ********************************************************** */
  // !(COMMA | BRACKET_CLOSE | SEMI)
  static boolean comma_bracket_semicolon_recover(PsiBuilder b, int l) {
    // Same negative lookahead with ']' in place of '}', used by array_item to skip a broken item
    // up to its separator or the end of the array.
    if (!recursion_guard_(b, l, "comma_bracket_semicolon_recover")) return false;
    Marker m = enter_section_(b, l, _NOT_);
    boolean r;
    r = !comma_bracket_semicolon_recover_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // COMMA | BRACKET_CLOSE | SEMI
  private static boolean comma_bracket_semicolon_recover_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "comma_bracket_semicolon_recover_0")) return false;
    boolean r;
    r = consumeTokenFast(b, MONGO_COMMA);
    if (!r) r = consumeTokenFast(b, MONGO_RIGHT_BRACKET);
    if (!r) r = consumeTokenFast(b, MONGO_SEMICOLON);
    return r;
  }

  /* ********************************************************** */
  // OP_EQ | OP_EQQ | OP_GE | OP_GT | OP_LE | OP_LT | OP_NEQ | OP_NEQ2
  static boolean comparison_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "comparison_op")) return false;
    boolean r;
    // Operators are tried in this fixed order and the first one that matches is consumed.
    r = consumeTokenSmart(b, MONGO_OP_EQ);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_EQQ);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_GE);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_GT);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_LE);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_LT);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_NEQ);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_NEQ2);
    return r;
  }

  /* ********************************************************** */
  // [ NOT ] IN
  static boolean in_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "in_op")) return false;
    if (!nextTokenIsSmart(b, MONGO_IN, MONGO_NOT)) return false;
    Marker m = enter_section_(b);
    boolean r;
    // An optional NOT is read, then IN is required; without IN the plain section rolls back and
    // un-reads the NOT, so 'NOT LIKE' can still match like_op afterwards.
    r = in_op_0(b, l + 1);
    r = r && consumeToken(b, MONGO_IN);
    exit_section_(b, m, null, r);
    return r;
  }

  // [ NOT ]
  private static boolean in_op_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "in_op_0")) return false;
    // The result of the NOT match is ignored, so this optional part always succeeds.
    consumeTokenSmart(b, MONGO_NOT);
    return true;
  }

  /* ********************************************************** */
  // IS [ NOT ]
  static boolean is_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "is_op")) return false;
    if (!nextTokenIsSmart(b, MONGO_IS)) return false;
    Marker m = enter_section_(b);
    boolean r;
    // IS is required and NOT is optional after it, so both 'IS' and 'IS NOT' produce the operator.
    r = consumeTokenSmart(b, MONGO_IS);
    r = r && is_op_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // [ NOT ]
  private static boolean is_op_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "is_op_1")) return false;
    consumeTokenSmart(b, MONGO_NOT);
    return true;
  }

  /* ********************************************************** */
  // [ NOT ] LIKE
  static boolean like_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "like_op")) return false;
    if (!nextTokenIsSmart(b, MONGO_LIKE, MONGO_NOT)) return false;
    Marker m = enter_section_(b);
    boolean r;
    // Same shape as in_op: if LIKE is missing, the optional NOT is rolled back with the section.
    r = like_op_0(b, l + 1);
    r = r && consumeToken(b, MONGO_LIKE);
    exit_section_(b, m, null, r);
    return r;
  }

  // [ NOT ]
  private static boolean like_op_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "like_op_0")) return false;
    consumeTokenSmart(b, MONGO_NOT);
    return true;
  }

  /* ********************************************************** */
  // special_literal | numeric_literal | boolean_literal | collection_literal
  static boolean literal_impl(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "literal_impl")) return false;
    boolean r;
    // Alternatives are tried in order and the first that succeeds wins; string literals are left
    // to literal_expr, which tries them after this returns false.
    r = special_literal(b, l + 1);
    if (!r) r = numeric_literal(b, l + 1);
    if (!r) r = boolean_literal(b, l + 1);
    if (!r) r = collection_literal(b, l + 1);
    return r;
  }

  /* ********************************************************** */
  // <<key_parser>> COLON <<item_parser>>
  static boolean map_item(PsiBuilder b, int l, Parser key_parser, Parser item_parser) {
    if (!recursion_guard_(b, l, "map_item")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // The pin is set only after the key and the colon both match: a key without ':' fails the
    // item, while 'key:' with no value keeps the item and reports the missing value.
    r = key_parser.parse(b, l);
    r = r && consumeToken(b, MONGO_COLON);
    p = r; // pin = 2
    r = r && item_parser.parse(b, l);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // '{'
  //     (&'}' | <<comma_list <<wrapped_map_item item_parser>>>>)
  //     '}'
  public static boolean map_literal(PsiBuilder b, int l, Parser item_parser) {
    if (!recursion_guard_(b, l, "map_literal")) return false;
    if (!nextTokenIs(b, "", MONGO_LEFT_BRACE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_MAP_LITERAL, null);
    r = consumeToken(b, MONGO_LEFT_BRACE);
    p = r; // pin = 1
    // item_parser is threaded through to every entry; simple_map_literal passes simple_map_item,
    // so each entry is a column reference, a colon and a value.
    r = r && report_error_(b, map_literal_1(b, l + 1, item_parser));
    r = p && consumeToken(b, MONGO_RIGHT_BRACE) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // &'}' | <<comma_list <<wrapped_map_item item_parser>>>>
  private static boolean map_literal_1(PsiBuilder b, int l, Parser item_parser) {
    if (!recursion_guard_(b, l, "map_literal_1")) return false;
    Marker m = enter_section_(b);
    boolean r;
    r = map_literal_1_0(b, l + 1);
    // wrapped_map_item_$ adapts item_parser to the Parser shape comma_list takes and adds recovery
    // up to ',', '}' or ';' around each entry.
    if (!r) r = MongoSqlGeneratedParser.comma_list(b, l + 1, wrapped_map_item_$(item_parser));
    exit_section_(b, m, null, r);
    return r;
  }

  // &'}'
  private static boolean map_literal_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "map_literal_1_0")) return false;
    // Positive lookahead for '}' so that '{}' parses as an empty map; the '}' itself is consumed
    // by map_literal.
    Marker m = enter_section_(b, l, _AND_);
    boolean r;
    r = consumeToken(b, MONGO_RIGHT_BRACE);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <<root_expr 6>>
  static boolean non_bool_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "non_bool_expr")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, null, "<expression>");
    // With priority 6, root_expr_0 takes only the + and - branch (level 7) and the *, / and %
    // branch (level 8), so comparisons, LIKE, IS, BETWEEN, IN, AND and OR end the expression.
    r = root_expr(b, l + 1, 6);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // INTEGER_TOKEN | FLOAT_TOKEN
  public static boolean numeric_literal(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "numeric_literal")) return false;
    if (!nextTokenIs(b, "<literal>", MONGO_FLOAT_TOKEN, MONGO_INTEGER_TOKEN)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MONGO_NUMERIC_LITERAL, "<literal>");
    r = consumeToken(b, MONGO_INTEGER_TOKEN);
    if (!r) r = consumeToken(b, MONGO_FLOAT_TOKEN);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <<parser>>
  public static boolean op(PsiBuilder b, int l, Parser parser) {
    if (!recursion_guard_(b, l, "op")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // Whatever the operator parser consumes, such as 'NOT IN' or 'IS NOT', is wrapped in one
    // MONGO_GENERIC_ELEMENT node; if the parser fails, the plain section rolls back and leaves no
    // node.
    r = parser.parse(b, l);
    register_hook_(b, UNWRAP_IF_SINGLE, null);
    exit_section_(b, m, MONGO_GENERIC_ELEMENT, r);
    return r;
  }

  /* ********************************************************** */
  // <<value_expression>>, recovering at ',', ')' or ';'
  static boolean row_element(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "row_element")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // Like array_item, pinned from the start by row_element_0, so a bad element is reported and
    // skipped up to ',', ')' or ';' by the recovery predicate from MongoSqlGeneratedParser.
    r = row_element_0(b, l + 1);
    p = r;
    r = r && value_expression(b, l + 1);
    exit_section_(b, l, m, r, p, MongoSqlGeneratedParser::comma_paren_semicolon_recover);
    return r || p;
  }

  private static boolean row_element_0(PsiBuilder b, int l) {
    return true;
  }

  /* ********************************************************** */
  // <<row_element>> (<<row_element_list_separator>> <<row_element>>)*
  static boolean row_element_list(PsiBuilder b, int l) {
    // Elements and separators alternate through parseListAsTree; the separator below also accepts
    // a missing comma between two values so the list can continue.
    return parseListAsTree(b, l + 1, MongoSqlExpressionParsing::row_element, MongoSqlExpressionParsing::row_element_list_separator);
  }

  /* ********************************************************** */
  // COMMA | &<<value_expression_fast>> COMMA
  static boolean row_element_list_separator(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "row_element_list_separator")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // A real comma is taken first; only without one does the second branch look for a literal
    // value that starts here.
    r = consumeToken(b, MONGO_COMMA);
    if (!r) r = row_element_list_separator_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // &<<value_expression_fast>> COMMA
  private static boolean row_element_list_separator_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "row_element_list_separator_1")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // When a literal value starts here, the section is pinned before the comma is required. '(1
    // 2)' therefore reports the missing ',' yet returns true, and the list goes on to read 2. If
    // no literal follows, the separator fails and the list ends.
    r = row_element_list_separator_1_0(b, l + 1);
    p = r;
    r = r && consumeToken(b, MONGO_COMMA);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // &<<value_expression_fast>>
  private static boolean row_element_list_separator_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "row_element_list_separator_1_0")) return false;
    boolean r;
    // _AND_ rolls the value back, so it is only peeked at and is parsed for real by the next
    // row_element.
    Marker m = enter_section_(b, l, _AND_);
    r = value_expression_fast(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <<map_item column_ref value_expression>>
  public static boolean simple_map_item(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "simple_map_item")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MONGO_SET_ASSIGNMENT, "<simple map item>");
    // Each entry pairs a column reference key with a full value expression, built as a
    // MONGO_SET_ASSIGNMENT node.
    r = map_item(b, l + 1, column_ref_parser_, MongoSqlExpressionParsing::value_expression);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <<map_literal simple_map_item>>
  static boolean simple_map_literal(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "simple_map_literal")) return false;
    if (!nextTokenIs(b, "<literal>", MONGO_LEFT_BRACE)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, null, "<literal>");
    r = map_literal(b, l + 1, MongoSqlExpressionParsing::simple_map_item);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // NULL | NAN | INFINITY
  public static boolean special_literal(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "special_literal")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MONGO_SPECIAL_LITERAL, "<literal>");
    // No first-token check precedes this, so a marker is opened on every call; a token other than
    // NULL, NAN or INFINITY fails all three tries and the section is dropped.
    r = consumeToken(b, MONGO_NULL);
    if (!r) r = consumeToken(b, MONGO_NAN);
    if (!r) r = consumeToken(b, MONGO_INFINITY);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <<value_expression_fast>> <<commaParenSemicolonFast>> | <<root_expr -1>>
  static boolean value_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "value_expression")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The literal-only path is kept only if commaParenSemicolonFast accepts what follows it;
    // otherwise its section rolls back to the start and root_expr parses again at priority -1,
    // which admits every operator including OR. For '1 + 2', the fast path reads 1; if the check
    // rejects '+', root_expr reparses the whole sum.
    r = value_expression_0(b, l + 1);
    if (!r) r = root_expr(b, l + 1, -1);
    exit_section_(b, m, null, r);
    return r;
  }

  // <<value_expression_fast>> <<commaParenSemicolonFast>>
  private static boolean value_expression_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "value_expression_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = value_expression_fast(b, l + 1);
    r = r && commaParenSemicolonFast(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // !<<isInCompletion>> <<literal_expr>>
  static boolean value_expression_fast(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "value_expression_fast")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // During completion the fast path is skipped, so root_expr, which calls addVariant, handles
    // the text instead.
    r = value_expression_fast_0(b, l + 1);
    r = r && literal_expr(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // !<<isInCompletion>>
  private static boolean value_expression_fast_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "value_expression_fast_0")) return false;
    boolean r;
    // _NOT_ turns the completion check into a condition that consumes nothing.
    Marker m = enter_section_(b, l, _NOT_);
    r = !isInCompletion(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // &PAREN_OPEN PAREN_OPEN <<row_element_list>> PAREN_CLOSE
  public static boolean value_paren_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "value_paren_expression")) return false;
    if (!nextTokenIs(b, MONGO_LEFT_PAREN)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // Used for the right side of IN, where the parentheses must hold a row element list. The
    // section has no pin, so a missing ')' fails it and rolls everything back, and in_expr_0 then
    // un-reads the IN operator too.
    r = value_paren_expression_0(b, l + 1);
    r = r && consumeToken(b, MONGO_LEFT_PAREN);
    r = r && row_element_list(b, l + 1);
    r = r && consumeToken(b, MONGO_RIGHT_PAREN);
    exit_section_(b, m, MONGO_PARENTHESIZED_EXPRESSION, r);
    return r;
  }

  // &PAREN_OPEN
  private static boolean value_paren_expression_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "value_paren_expression_0")) return false;
    Marker m = enter_section_(b, l, _AND_);
    boolean r;
    r = consumeToken(b, MONGO_LEFT_PAREN);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  static Parser wrapped_map_item_$(final Parser item_parser) {
    // Binds item_parser into a Parser lambda that raises the level by one before delegating to
    // wrapped_map_item.
    return (b, l) -> wrapped_map_item(b, l + 1, item_parser);
  }

  // <<item_parser>>, recovering at ',', '}' or ';'
  static boolean wrapped_map_item(PsiBuilder b, int l, Parser item_parser) {
    if (!recursion_guard_(b, l, "wrapped_map_item")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // wrapped_map_item_0 always succeeds, so every entry is pinned before item_parser runs; a
    // broken entry is reported and tokens are skipped while comma_brace_semicolon_recover holds.
    r = wrapped_map_item_0(b, l + 1);
    p = r;
    r = r && item_parser.parse(b, l);
    exit_section_(b, l, m, r, p, MongoSqlExpressionParsing::comma_brace_semicolon_recover);
    return r || p;
  }

  private static boolean wrapped_map_item_0(PsiBuilder b, int l) {
    return true;
  }

  /* ********************************************************** */
  // (unary_not_expr
  //     | unary_expr
  //     | parenthesized_values_expr
  //     | literal_expr
  //     | reference_or_function
  //     | type_constructor_expr)
  // followed by the binary operators allowed at priority g
  public static boolean root_expr(PsiBuilder b, int l, int g) {
    if (!recursion_guard_(b, l, "root_expr")) return false;
    // Names '<expression>' as the expected item before any token is read, for error messages and
    // completion.
    addVariant(b, "<expression>");
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, "<expression>");
    // Operand alternatives in order: NOT, unary sign, parenthesized value, literal, reference or
    // call, and the NEW constructor; the first that matches supplies the left operand.
    r = unary_not_expr(b, l + 1);
    if (!r) r = unary_expr(b, l + 1);
    if (!r) r = parenthesized_values_expr(b, l + 1);
    if (!r) r = literal_expr(b, l + 1);
    if (!r) r = parseReferenceOrFunction(b, l + 1);
    if (!r) r = type_constructor_expr(b, l + 1);
    // The operand pins the section: once one is parsed, the method returns true even if a
    // following operator's right side is broken.
    p = r;
    r = r && root_expr_0(b, l + 1, g);
    // No element type is given, so root_expr adds no node of its own; binary nodes come from the
    // left-extending markers in root_expr_0.
    exit_section_(b, l, m, null, r, p, null);
    return r || p;
  }

  // operators from loosest to tightest: OR, AND, BETWEEN, comparison and IN, LIKE, IS, +/-, * / %
  public static boolean root_expr_0(PsiBuilder b, int l, int g) {
    if (!recursion_guard_(b, l, "root_expr_0")) return false;
    boolean r = true;
    // Each pass takes at most one operator with a level above g, and the loop repeats to chain
    // more, which makes operators left-associative. For 'a - b - c' at g = -1, the first '-' calls
    // root_expr at 7, which reads b and stops because '-' needs g < 7. That closes (a - b), and
    // the next pass reads '- c', giving ((a - b) - c).
    while (true) {
      // _LEFT_ makes the marker, once closed with a type, start before the node already parsed, so
      // the operator and right operand join the left operand in one new node.
      Marker m = enter_section_(b, l, _LEFT_, null);
      if (g < 0 && consumeTokenSmart(b, MONGO_OR)) {
        // OR recurses at 0, so its right operand can hold AND and every tighter operator but not
        // another OR, which this loop picks up instead.
        r = root_expr(b, l, 0);
        // Closing with pin true keeps the operator even when the right operand failed, so the gap
        // is reported instead of rolled back.
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else if (g < 1 && consumeTokenSmart(b, MONGO_AND)) {
        r = root_expr(b, l, 1);
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else if (g < 3 && between_expr_0(b, l + 1)) {
        r = true;
        exit_section_(b, l, m, MONGO_BETWEEN_EXPRESSION, r, true, null);
      }
      else if (g < 4 && comparison_op(b, l + 1)) {
        r = root_expr(b, l, 4);
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else if (g < 4 && in_expr_0(b, l + 1)) {
        r = true;
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else if (g < 5 && op(b, l + 1, MongoSqlExpressionParsing::like_op)) {
        r = root_expr(b, l, 5);
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else if (g < 6 && op(b, l + 1, MongoSqlExpressionParsing::is_op)) {
        r = root_expr(b, l, 6);
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else if (g < 7 && add_sub_expr_0(b, l + 1)) {
        r = root_expr(b, l, 7);
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else if (g < 8 && mul_div_expr_0(b, l + 1)) {
        r = root_expr(b, l, 8);
        exit_section_(b, l, m, MONGO_BINARY_EXPRESSION, r, true, null);
      }
      else {
        // No operator above g matched: the unused marker is dropped, and r keeps the result of the
        // last right operand, or true if none was read.
        exit_section_(b, l, m, null, false, false, null);
        break;
      }
    }
    return r;
  }

  /* ********************************************************** */
  // NOT <<root_expr 2>>
  public static boolean unary_not_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unary_not_expr")) return false;
    if (!nextTokenIsSmart(b, MONGO_NOT)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, null);
    r = consumeTokenSmart(b, MONGO_NOT);
    p = r; // pin = 1
    // NOT is pinned and its operand parsed at priority 2, leaving AND and OR to the caller: 'NOT a
    // AND b' groups as (NOT a) AND b.
    r = r && root_expr(b, l, 2);
    exit_section_(b, l, m, MONGO_UNARY_EXPRESSION, r, p, null);
    return r || p;
  }

  // <<between_op>> <<between_range>>
  private static boolean between_expr_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "between_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The operator words become one generic node through op; between_range, pinned from its start,
    // returns true whenever it gets past the recursion check, so this succeeds once the operator
    // matched.
    r = op(b, l + 1, MongoSqlExpressionParsing::between_op);
    r = r && between_range(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // <<in_op>> <<value_paren_expression>>
  private static boolean in_expr_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "in_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = op(b, l + 1, MongoSqlExpressionParsing::in_op);
    // Unlike BETWEEN, a failed value list makes this fail and rolls back the IN operator as well.
    r = r && value_paren_expression(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // OP_MINUS | OP_PLUS
  private static boolean add_sub_expr_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "add_sub_expr_0")) return false;
    boolean r;
    r = consumeTokenSmart(b, MONGO_OP_MINUS);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_PLUS);
    return r;
  }

  // OP_MUL | OP_DIV | OP_MODULO
  private static boolean mul_div_expr_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "mul_div_expr_0")) return false;
    boolean r;
    r = consumeTokenSmart(b, MONGO_OP_MUL);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_DIV);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_MODULO);
    return r;
  }

  /* ********************************************************** */
  // (OP_MINUS | OP_PLUS) <<root_expr 9>>
  public static boolean unary_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unary_expr")) return false;
    if (!nextTokenIsSmart(b, MONGO_OP_MINUS, MONGO_OP_PLUS)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, null);
    r = unary_expr_0(b, l + 1);
    p = r; // pin = 1
    // The sign is pinned and its operand parsed at priority 9, above every binary level, so '-a *
    // b' groups as (-a) * b.
    r = r && root_expr(b, l, 9);
    exit_section_(b, l, m, MONGO_UNARY_EXPRESSION, r, p, null);
    return r || p;
  }

  // OP_MINUS | OP_PLUS
  private static boolean unary_expr_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unary_expr_0")) return false;
    boolean r;
    r = consumeTokenSmart(b, MONGO_OP_MINUS);
    if (!r) r = consumeTokenSmart(b, MONGO_OP_PLUS);
    return r;
  }

  /* ********************************************************** */
  // PAREN_OPEN <<value_expression>> PAREN_CLOSE
  public static boolean parenthesized_values_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "parenthesized_values_expr")) return false;
    if (!nextTokenIsSmart(b, MONGO_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_PARENTHESIZED_EXPRESSION, "<expression>");
    // Unlike value_paren_expression, '(' pins here: one value_expression at priority -1 follows,
    // and a missing ')' is reported while the node is kept.
    r = consumeTokenSmart(b, MONGO_LEFT_PAREN);
    p = r; // pin = 1
    r = r && report_error_(b, value_expression(b, l + 1));
    r = p && consumeToken(b, MONGO_RIGHT_PAREN) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // <<literal_impl>>
  //     | string_literal
  public static boolean literal_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "literal_expr")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, MONGO_BINARY_EXPRESSION, "<expression>");
    // Non-string literals are tried before the string form read by parseStringLiteral.
    r = literal_impl(b, l + 1);
    if (!r) r = parseStringLiteral(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // NEW reference function_call_args
  public static boolean type_constructor_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_constructor_expr")) return false;
    if (!nextTokenIsSmart(b, MONGO_NEW)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_FUNCTION_CALL, "<expression>");
    // NEW pins at once, so 'NEW' with no reference still yields a MONGO_FUNCTION_CALL node plus an
    // error.
    r = consumeTokenSmart(b, MONGO_NEW);
    p = r; // pin = 1
    r = r && type_constructor_expr_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // reference function_call_args
  private static boolean type_constructor_expr_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_constructor_expr_1")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // The reference pins the tail: after 'NEW name', a missing argument list is reported rather
    // than undoing the reference.
    r = parseReference(b, l + 1, SqlCompositeElementTypes.SQL_REFERENCE);
    p = r; // pin = 1
    r = r && parseArgumentListTail(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /**
   * Shared key parser for map entries, built once; it parses a reference typed
   * SQL_COLUMN_REFERENCE one level deeper than its caller.
   */
  static final Parser column_ref_parser_ = (b, l) -> parseReference(b, l + 1, SqlCompositeElementTypes.SQL_COLUMN_REFERENCE);
}
