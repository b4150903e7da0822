/*
 * Parses the SELECT statements of the Mongo SQL dialect into a PSI tree through static rule
 * methods that all work on one shared PsiBuilder. Control runs dml_statement → select_statement →
 * top_query_expression → query_expression → simple_query_expression, which reads the SELECT clause
 * and then the table expression (FROM, optional WHERE, optional GROUP BY with HAVING). An optional
 * ORDER BY / SORT BY, LIMIT or OFFSET tail follows. FROM items are join expressions: a table
 * reference or a parenthesized subquery or join, each with an optional alias, chained by join
 * operators that need ON conditions. Every rule takes the nesting level l and passes l + 1 to
 * nested rules, which recursion_guard_ checks, and the alias guards stop clause keywords from
 * being read as aliases.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.base.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.mongo.MongoSqlExpressionParsing.numeric_literal;
import static com.intellij.sql.dialects.mongo.MongoSqlExpressionParsing.value_expression;
import static com.intellij.sql.dialects.mongo.MongoSqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.mongo.MongoSqlGeneratedParser.opt_any;
import static com.intellij.sql.dialects.mongo.MongoSqlGeneratedParser.p_item;
import static com.intellij.sql.dialects.mongo.MongoSqlTypes.*;

/**
 * Holds no fields; all parse state lives in the builder passed to each method. Each rule returns
 * true on a match, and a failed, unpinned rule rolls its marker back so the caller can try another
 * alternative.
 */
public class MongoSqlDmlParsing {
  /**
   * Matches exactly one ASC or DESC keyword; when neither is next it returns false without
   * consuming anything, which order_expression_1 treats as the clause being absent.
   */
  static boolean asc_desc_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "asc_desc_clause")) return false;
    // Rejects at once, before any marker is opened, when the next token is neither keyword.
    if (!nextTokenIs(b, "", MONGO_ASC, MONGO_DESC)) return false;
    boolean r;
    r = consumeToken(b, MONGO_ASC);
    if (!r) r = consumeToken(b, MONGO_DESC);
    return r;
  }

  /* ********************************************************** */
  // <from table>
  //   comma-separated
  public static boolean comma_join_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "comma_join_expression")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, MONGO_JOIN_EXPRESSION, "<comma join expression>");
    r = comma_list(b, l + 1, MongoSqlDmlParsing::from_table);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // select_statement
  public static boolean dml_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_statement")) return false;
    if (!nextTokenIs(b, MONGO_SELECT)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, MONGO_DML_STATEMENT, null);
    r = select_statement(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // 'as'? from_alias_guard
  // identifier
  public static boolean from_alias_definition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_definition")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _LEFT_, MONGO_FROM_ALIAS_DEFINITION, "<from alias definition>");
    r = from_alias_definition_0(b, l + 1);
    r = r && from_alias_guard(b, l + 1);
    r = r && parseIdentifier(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // 'as'?
  private static boolean from_alias_definition_0(PsiBuilder b, int l) {
    // AS is optional, so this always succeeds whether or not the keyword was consumed.
    if (!recursion_guard_(b, l, "from_alias_definition_0")) return false;
    consumeToken(b, MONGO_AS);
    return true;
  }

  /**
       * Verify next token is a valid from alias
       *
       */
  static boolean from_alias_guard(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_guard")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !from_alias_guard_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // reservedKeywordCondition | join_op | GROUP_BY | LIMIT | OFFSET | NOT | ON | SORT_BY | ORDER_BY | WHERE | RIGHT | FULL | USING
  private static boolean from_alias_guard_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_guard_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = reservedKeywordCondition(b, l + 1);
    if (!r) r = join_op(b, l + 1);
    if (!r) r = from_alias_guard_0_2(b, l + 1);
    if (!r) r = consumeTokenSmart(b, MONGO_LIMIT);
    if (!r) r = consumeTokenSmart(b, MONGO_OFFSET);
    if (!r) r = consumeTokenSmart(b, MONGO_NOT);
    if (!r) r = consumeTokenSmart(b, MONGO_ON);
    if (!r) r = from_alias_guard_0_7(b, l + 1);
    if (!r) r = from_alias_guard_0_8(b, l + 1);
    if (!r) r = consumeTokenSmart(b, MONGO_WHERE);
    if (!r) r = consumeTokenSmart(b, MONGO_RIGHT);
    if (!r) r = consumeTokenSmart(b, MONGO_FULL);
    if (!r) r = consumeTokenSmart(b, MONGO_USING);
    // On failure the marker is rolled back, although the enclosing _NOT_ section rolls back in
    // every case anyway.
    exit_section_(b, m, null, r);
    return r;
  }

  // GROUP_BY
  private static boolean from_alias_guard_0_2(PsiBuilder b, int l) {
    // Pin value 1 makes a matching GROUP enough for this alternative to count, so a lone GROUP is
    // still refused as an alias.
    if (!recursion_guard_(b, l, "from_alias_guard_0_2")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = consumeTokensSmart(b, 1, MONGO_GROUP, MONGO_BY);
    p = r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // SORT_BY
  private static boolean from_alias_guard_0_7(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_guard_0_7")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = consumeTokensSmart(b, 1, MONGO_SORT, MONGO_BY);
    p = r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // ORDER_BY
  private static boolean from_alias_guard_0_8(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_guard_0_8")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = consumeTokensSmart(b, 1, MONGO_ORDER, MONGO_BY);
    p = r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // <from keyword> comma-separated
  public static boolean from_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_clause")) return false;
    if (!nextTokenIs(b, MONGO_FROM)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_FROM_CLAUSE, null);
    r = consumeToken(b, MONGO_FROM);
    p = r;
    r = r && comma_join_expression(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // join table expression
  static boolean from_table(PsiBuilder b, int l) {
    return join_expression(b, l + 1, -1);
  }

  /* ********************************************************** */
  // <group by keyword> comma-list<grouping-element>
  public static boolean group_by_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause")) return false;
    if (!nextTokenIs(b, MONGO_GROUP)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_GROUP_BY_CLAUSE, null);
    r = consumeTokens(b, 1, MONGO_GROUP, MONGO_BY);
    p = r;
    r = r && comma_list(b, l + 1, MongoSqlDmlParsing::grouping_element);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /**
   * value expression, remapped to a positional reference where applicable
   */
  static boolean grouping_element(PsiBuilder b, int l) {
    return remapToPositionalRef(b, l + 1, MongoSqlExpressionParsing::value_expression);
  }

  /* ********************************************************** */
  // <having keyword> boolean-expression
  public static boolean having_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause")) return false;
    if (!nextTokenIs(b, MONGO_HAVING)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_HAVING_CLAUSE, null);
    r = consumeToken(b, MONGO_HAVING);
    p = r;
    r = r && value_expression(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // order_by_clause?
  //   | limit_offset_clause

  static boolean inner_table_op_tail(PsiBuilder b, int l) {
    return opt_any(b, l + 1, MongoSqlDmlParsing::order_by_clause, MongoSqlDmlParsing::limit_offset_clause);
  }

  /* ********************************************************** */
  // <join on keyword> expr
  public static boolean join_condition_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "join_condition_clause")) return false;
    if (!nextTokenIs(b, MONGO_ON)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_JOIN_CONDITION_CLAUSE, null);
    r = consumeToken(b, MONGO_ON);
    p = r;
    r = r && value_expression(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // INNER JOIN | LEFT OUTER JOIN | LEFT JOIN | JOIN
  static boolean join_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "join_op")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = parseTokens(b, 0, MONGO_INNER, MONGO_JOIN);
    if (!r) r = parseTokens(b, 0, MONGO_LEFT, MONGO_OUTER, MONGO_JOIN);
    if (!r) r = parseTokens(b, 0, MONGO_LEFT, MONGO_JOIN);
    if (!r) r = consumeToken(b, MONGO_JOIN);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // inner_table_op_tail
  static boolean left_inner_table_op_tail(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "left_inner_table_op_tail")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _LEFT_INNER_);
    r = inner_table_op_tail(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <limit keyword> numeric_literal
  public static boolean limit_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "limit_clause")) return false;
    if (!nextTokenIs(b, MONGO_LIMIT)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_LIMIT_CLAUSE, null);
    r = consumeToken(b, MONGO_LIMIT);
    p = r;
    r = r && numeric_literal(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // limit_clause?
  //   | offset_clause

  public static boolean limit_offset_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "limit_offset_clause")) return false;
    if (!nextTokenIs(b, "<limit offset clause>", MONGO_LIMIT, MONGO_OFFSET)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MONGO_LIMIT_OFFSET_CLAUSE, "<limit offset clause>");
    r = opt_any(b, l + 1, MongoSqlDmlParsing::limit_clause, MongoSqlDmlParsing::offset_clause);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <offset keyword> numeric_literal
  public static boolean offset_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "offset_clause")) return false;
    if (!nextTokenIs(b, MONGO_OFFSET)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_OFFSET_CLAUSE, null);
    r = consumeToken(b, MONGO_OFFSET);
    p = r;
    r = r && numeric_literal(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // order_by_op order_by_expression_list
  public static boolean order_by_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "order_by_clause")) return false;
    if (!nextTokenIs(b, "<order by clause>", MONGO_ORDER, MONGO_SORT)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_ORDER_BY_CLAUSE, "<order by clause>");
    r = order_by_op(b, l + 1);
    p = r;
    r = r && order_by_expression_list(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // comma-separated order_expression
  static boolean order_by_expression_list(PsiBuilder b, int l) {
    return comma_list(b, l + 1, MongoSqlDmlParsing::order_expression);
  }

  /* ********************************************************** */
  // <order keyword> <by keyword>
  //   | <sort keyword> <by keyword>
  static boolean order_by_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "order_by_op")) return false;
    if (!nextTokenIs(b, "", MONGO_ORDER, MONGO_SORT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = parseTokens(b, 0, MONGO_ORDER, MONGO_BY);
    if (!r) r = parseTokens(b, 0, MONGO_SORT, MONGO_BY);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // order_by_expression_list
  public static boolean order_by_tail(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "order_by_tail")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MONGO_ORDER_BY_TAIL, "<order by tail>");
    r = order_by_expression_list(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // order_expr asc_desc_clause?
  static boolean order_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "order_expression")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = remapToPositionalRef(b, l + 1, MongoSqlExpressionParsing::value_expression);
    r = r && order_expression_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // asc_desc_clause?
  private static boolean order_expression_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "order_expression_1")) return false;
    asc_desc_clause(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // <left parens> (top_query_expression | join_expression) <right parens>
  public static boolean parenthesized_join_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "parenthesized_join_expression")) return false;
    if (!nextTokenIs(b, MONGO_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_PARENTHESIZED_JOIN_EXPRESSION, null);
    r = consumeToken(b, MONGO_LEFT_PAREN);
    p = r;
    r = r && report_error_(b, p_item(b, l + 1, MongoSqlDmlParsing::parenthesized_join_expression_1_0));
    r = p && consumeToken(b, MONGO_RIGHT_PAREN) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // top_query_expression | join_expression
  private static boolean parenthesized_join_expression_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "parenthesized_join_expression_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = parenthesized_join_expression_1_0_0(b, l + 1);
    if (!r) r = join_expression(b, l + 1, -1);
    exit_section_(b, m, null, r);
    return r;
  }

  // top_query_expression, remapped to a parenthesized query expression
  private static boolean parenthesized_join_expression_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "parenthesized_join_expression_1_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = top_query_expression(b, l + 1);
    r = r && remapCurrentFrame(b, l + 1, SqlCompositeElementTypes.SQL_PARENTHESIZED_QUERY_EXPRESSION);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // <left parens> query-expression <right parens>
  public static boolean parenthesized_query_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "parenthesized_query_expression")) return false;
    if (!nextTokenIs(b, MONGO_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_PARENTHESIZED_QUERY_EXPRESSION, null);
    r = consumeToken(b, MONGO_LEFT_PAREN);
    p = r;
    r = r && report_error_(b, p_item(b, l + 1, MongoSqlDmlParsing::top_query_expression));
    r = p && consumeToken(b, MONGO_RIGHT_PAREN) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // simple-query-expression
  public static boolean query_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "query_expression")) return false;
    if (!nextTokenIs(b, MONGO_SELECT)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, MONGO_QUERY_EXPRESSION, null);
    r = simple_query_expression(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // 'as'? select_alias_guard identifier
  public static boolean select_alias_definition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_alias_definition")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _LEFT_, MONGO_SELECT_ALIAS_DEFINITION, "<select alias definition>");
    r = select_alias_definition_0(b, l + 1);
    r = r && select_alias_guard(b, l + 1);
    r = r && parseIdentifier(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // 'as'?
  private static boolean select_alias_definition_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_alias_definition_0")) return false;
    consumeToken(b, MONGO_AS);
    return true;
  }

  /**
       * Verify next token is a valid select alias
       *
       */
  static boolean select_alias_guard(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_alias_guard")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !select_alias_guard_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // reservedKeywordCondition | FROM | OFFSET | LIMIT | ORDER | SORT | WHERE | GROUP
  private static boolean select_alias_guard_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_alias_guard_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = reservedKeywordCondition(b, l + 1);
    if (!r) r = consumeTokenSmart(b, MONGO_FROM);
    if (!r) r = consumeTokenSmart(b, MONGO_OFFSET);
    if (!r) r = consumeTokenSmart(b, MONGO_LIMIT);
    if (!r) r = consumeTokenSmart(b, MONGO_ORDER);
    if (!r) r = consumeTokenSmart(b, MONGO_SORT);
    if (!r) r = consumeTokenSmart(b, MONGO_WHERE);
    if (!r) r = consumeTokenSmart(b, MONGO_GROUP);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // <select keyword> select_option? select_target_list
  public static boolean select_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_clause")) return false;
    if (!nextTokenIs(b, MONGO_SELECT)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_SELECT_CLAUSE, null);
    r = consumeToken(b, MONGO_SELECT);
    p = r;
    r = r && report_error_(b, select_clause_1(b, l + 1));
    r = p && select_target_list(b, l + 1) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // select_option?
  private static boolean select_clause_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_clause_1")) return false;
    select_option(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // <all keyword>
  //   | <distinct keyword>
  public static boolean select_option(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_option")) return false;
    if (!nextTokenIs(b, "", MONGO_ALL, MONGO_DISTINCT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, MONGO_ALL);
    if (!r) r = consumeToken(b, MONGO_DISTINCT);
    exit_section_(b, m, MONGO_SELECT_OPTION, r);
    return r;
  }

  /* ********************************************************** */
  // top_query_expression
  public static boolean select_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_statement")) return false;
    if (!nextTokenIs(b, MONGO_SELECT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = top_query_expression(b, l + 1);
    exit_section_(b, m, MONGO_SELECT_STATEMENT, r);
    return r;
  }

  /* ********************************************************** */
  // value_expression select_alias_definition?
  static boolean select_target(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_target")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = value_expression(b, l + 1);
    r = r && select_target_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // select_alias_definition?
  private static boolean select_target_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_target_1")) return false;
    select_alias_definition(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // select_target (<comma separator> select_target)*
  static boolean select_target_list(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_target_list")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = select_target(b, l + 1);
    p = r;
    r = r && select_target_list_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (<comma separator> select_target)*
  private static boolean select_target_list_1(PsiBuilder b, int l) {
    // Repeats comma-target pairs. empty_element_parsed_guard_ stops the loop when an iteration
    // consumed nothing, preventing an endless loop.
    if (!recursion_guard_(b, l, "select_target_list_1")) return false;
    while (true) {
      int c = current_position_(b);
      if (!select_target_list_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "select_target_list_1", c)) break;
    }
    return true;
  }

  // <comma separator> select_target
  private static boolean select_target_list_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "select_target_list_1_0")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = consumeToken(b, MONGO_COMMA);
    p = r;
    r = r && report_error_(b, clearVariants(b, l + 1));
    r = p && select_target(b, l + 1) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // select_clause table_expression
  public static boolean simple_query_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "simple_query_expression")) return false;
    if (!nextTokenIs(b, MONGO_SELECT)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_SIMPLE_QUERY_EXPRESSION, null);
    r = select_clause(b, l + 1);
    p = r;
    r = r && table_expression(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // from_clause where_clause? (group_by_clause having_clause?)?
  public static boolean table_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "table_expression")) return false;
    if (!nextTokenIs(b, MONGO_FROM)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = from_clause(b, l + 1);
    r = r && table_expression_1(b, l + 1);
    r = r && table_expression_2(b, l + 1);
    exit_section_(b, m, MONGO_TABLE_EXPRESSION, r);
    return r;
  }

  // where_clause?
  private static boolean table_expression_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "table_expression_1")) return false;
    where_clause(b, l + 1);
    return true;
  }

  // (group_by_clause having_clause?)?
  private static boolean table_expression_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "table_expression_2")) return false;
    table_expression_2_0(b, l + 1);
    return true;
  }

  // group_by_clause having_clause?
  private static boolean table_expression_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "table_expression_2_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = group_by_clause(b, l + 1);
    r = r && table_expression_2_0_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // having_clause?
  private static boolean table_expression_2_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "table_expression_2_0_1")) return false;
    having_clause(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // <table reference>
  public static boolean table_reference(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "table_reference")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, MONGO_TABLE_REFERENCE, "<table reference>");
    r = parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // query-expression table_op_tail
  static boolean top_query_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "top_query_expression")) return false;
    if (!nextTokenIs(b, "<query expression>", MONGO_SELECT)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, null, "<query expression>");
    r = query_expression(b, l + 1);
    r = r && top_query_expression_1(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // left_inner_table_op_tail?
  private static boolean top_query_expression_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "top_query_expression_1")) return false;
    left_inner_table_op_tail(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // <where keyword> boolean-expression
  public static boolean where_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "where_clause")) return false;
    if (!nextTokenIs(b, MONGO_WHERE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MONGO_WHERE_CLAUSE, null);
    r = consumeToken(b, MONGO_WHERE);
    p = r;
    r = r && value_expression(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // (atom_join_expression
  //   | parenthesized_aliased_join_expression)
  //   (join_op join_expression join_condition_clause)*
  public static boolean join_expression(PsiBuilder b, int l, int g) {
    if (!recursion_guard_(b, l, "join_expression")) return false;
    // Records "<join>" as an expected variant so errors at this point name a join.
    addVariant(b, "<join>");
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, "<join>");
    r = atom_join_expression(b, l + 1);
    if (!r) r = parenthesized_aliased_join_expression(b, l + 1);
    p = r;
    r = r && join_expression_0(b, l + 1, g);
    exit_section_(b, l, m, null, r, p, null);
    return r || p;
  }

  // (join_op join_expression join_condition_clause)*
  public static boolean join_expression_0(PsiBuilder b, int l, int g) {
    // Each iteration opens a _LEFT_ marker that, on a match, wraps everything parsed so far plus
    // the new operator, right side and ON condition into a MONGO_JOIN_EXPRESSION. When g is 0 or
    // more, chaining is turned off.
    if (!recursion_guard_(b, l, "join_expression_0")) return false;
    boolean r = true;
    Marker m;
    while (true) {
      m = enter_section_(b, l, _LEFT_, null);
      // A loop exit leaves the marker just opened without a join to close it.
      if (!(g < 0 && join_op(b, l + 1))) break;
      r = report_error_(b, join_expression(b, l, -1));
      r = join_condition_clause(b, l + 1) && r;
      // Closed as pinned, so the join node is built even when the right side or ON condition
      // failed; r then carries that failure to the caller.
      exit_section_(b, l, m, MONGO_JOIN_EXPRESSION, r, true, null);
    }
    // Closes the unused marker from the last iteration without building a node.
    exit_section_(b, l, m, null, false, false, null);
    return r;
  }

  /* ********************************************************** */
  // table_reference [from_alias_definition]
  public static boolean atom_join_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "atom_join_expression")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, MONGO_JOIN_EXPRESSION, "<join>");
    r = table_reference(b, l + 1);
    r = r && atom_join_expression_1(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // [from_alias_definition]
  private static boolean atom_join_expression_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "atom_join_expression_1")) return false;
    from_alias_definition(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // parenthesized_join_expression from_alias_definition?
  public static boolean parenthesized_aliased_join_expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "parenthesized_aliased_join_expression")) return false;
    if (!nextTokenIsSmart(b, MONGO_LEFT_PAREN)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, MONGO_JOIN_EXPRESSION, null);
    r = parenthesized_join_expression(b, l + 1);
    r = r && parenthesized_aliased_join_expression_1(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // from_alias_definition?
  private static boolean parenthesized_aliased_join_expression_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "parenthesized_aliased_join_expression_1")) return false;
    from_alias_definition(b, l + 1);
    return true;
  }

}
