/*
 * Defines the element types of the Mongo SQL dialect as shared constants. Composite types for tree
 * nodes such as statements, clauses, expressions and literals are made by
 * MongoSqlElementFactory.composite. Token types for keywords, operators, punctuation and literal
 * tokens are made by MongoSqlElementFactory.token. Each constant is created once, in declaration
 * order, when the interface is first initialized, so every reference to a field yields the same
 * instance. Composite names repeat the field name in full. Token names give the token's spelling,
 * except for the three literal-token kinds.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.psi.tree.IElementType;

/**
 * Interface fields are implicitly public, static and final, so none of these constants can be
 * reassigned; they are reached as MongoSqlTypes.NAME or inherited by implementing classes.
 */
public interface MongoSqlTypes {
  /**
   * Composite node types, one per kind of node; the string passed to composite always equals the
   * field's own name, MONGO_ prefix included.
   */
  IElementType MONGO_ARRAY_LITERAL = MongoSqlElementFactory.composite("MONGO_ARRAY_LITERAL");
  IElementType MONGO_BETWEEN_EXPRESSION = MongoSqlElementFactory.composite("MONGO_BETWEEN_EXPRESSION");
  IElementType MONGO_BINARY_EXPRESSION = MongoSqlElementFactory.composite("MONGO_BINARY_EXPRESSION");
  IElementType MONGO_BOOLEAN_LITERAL = MongoSqlElementFactory.composite("MONGO_BOOLEAN_LITERAL");
  IElementType MONGO_DML_STATEMENT = MongoSqlElementFactory.composite("MONGO_DML_STATEMENT");
  /**
   * MONGO_EXPRESSION is a type of its own beside the specific expression kinds (binary, unary,
   * between, function call, parenthesized), so a check against one of these types never matches
   * the others.
   */
  IElementType MONGO_EXPRESSION = MongoSqlElementFactory.composite("MONGO_EXPRESSION");
  IElementType MONGO_FROM_ALIAS_DEFINITION = MongoSqlElementFactory.composite("MONGO_FROM_ALIAS_DEFINITION");
  IElementType MONGO_FROM_CLAUSE = MongoSqlElementFactory.composite("MONGO_FROM_CLAUSE");
  IElementType MONGO_FUNCTION_CALL = MongoSqlElementFactory.composite("MONGO_FUNCTION_CALL");
  IElementType MONGO_GENERIC_ELEMENT = MongoSqlElementFactory.composite("MONGO_GENERIC_ELEMENT");
  IElementType MONGO_GROUP_BY_CLAUSE = MongoSqlElementFactory.composite("MONGO_GROUP_BY_CLAUSE");
  IElementType MONGO_HAVING_CLAUSE = MongoSqlElementFactory.composite("MONGO_HAVING_CLAUSE");
  IElementType MONGO_JOIN_CONDITION_CLAUSE = MongoSqlElementFactory.composite("MONGO_JOIN_CONDITION_CLAUSE");
  IElementType MONGO_JOIN_EXPRESSION = MongoSqlElementFactory.composite("MONGO_JOIN_EXPRESSION");
  /**
   * Limit and offset have three separate node types: LIMIT_CLAUSE, LIMIT_OFFSET_CLAUSE and
   * OFFSET_CLAUSE. Code that handles limits has to test for each form it cares about, since
   * matching one type does not match the other two.
   */
  IElementType MONGO_LIMIT_CLAUSE = MongoSqlElementFactory.composite("MONGO_LIMIT_CLAUSE");
  IElementType MONGO_LIMIT_OFFSET_CLAUSE = MongoSqlElementFactory.composite("MONGO_LIMIT_OFFSET_CLAUSE");
  IElementType MONGO_MAP_LITERAL = MongoSqlElementFactory.composite("MONGO_MAP_LITERAL");
  IElementType MONGO_NUMERIC_LITERAL = MongoSqlElementFactory.composite("MONGO_NUMERIC_LITERAL");
  IElementType MONGO_OFFSET_CLAUSE = MongoSqlElementFactory.composite("MONGO_OFFSET_CLAUSE");
  IElementType MONGO_ORDER_BY_CLAUSE = MongoSqlElementFactory.composite("MONGO_ORDER_BY_CLAUSE");
  IElementType MONGO_ORDER_BY_TAIL = MongoSqlElementFactory.composite("MONGO_ORDER_BY_TAIL");
  /**
   * Three parenthesized kinds, told apart by what the parentheses enclose: an expression, a join
   * or a query.
   */
  IElementType MONGO_PARENTHESIZED_EXPRESSION = MongoSqlElementFactory.composite("MONGO_PARENTHESIZED_EXPRESSION");
  IElementType MONGO_PARENTHESIZED_JOIN_EXPRESSION = MongoSqlElementFactory.composite("MONGO_PARENTHESIZED_JOIN_EXPRESSION");
  IElementType MONGO_PARENTHESIZED_QUERY_EXPRESSION = MongoSqlElementFactory.composite("MONGO_PARENTHESIZED_QUERY_EXPRESSION");
  IElementType MONGO_QUERY_EXPRESSION = MongoSqlElementFactory.composite("MONGO_QUERY_EXPRESSION");
  IElementType MONGO_REFERENCE_LIST = MongoSqlElementFactory.composite("MONGO_REFERENCE_LIST");
  IElementType MONGO_SELECT_ALIAS_DEFINITION = MongoSqlElementFactory.composite("MONGO_SELECT_ALIAS_DEFINITION");
  IElementType MONGO_SELECT_CLAUSE = MongoSqlElementFactory.composite("MONGO_SELECT_CLAUSE");
  IElementType MONGO_SELECT_OPTION = MongoSqlElementFactory.composite("MONGO_SELECT_OPTION");
  IElementType MONGO_SELECT_STATEMENT = MongoSqlElementFactory.composite("MONGO_SELECT_STATEMENT");
  IElementType MONGO_SET_ASSIGNMENT = MongoSqlElementFactory.composite("MONGO_SET_ASSIGNMENT");
  IElementType MONGO_SIMPLE_QUERY_EXPRESSION = MongoSqlElementFactory.composite("MONGO_SIMPLE_QUERY_EXPRESSION");
  IElementType MONGO_SPECIAL_LITERAL = MongoSqlElementFactory.composite("MONGO_SPECIAL_LITERAL");
  IElementType MONGO_STATEMENT = MongoSqlElementFactory.composite("MONGO_STATEMENT");
  IElementType MONGO_TABLE_EXPRESSION = MongoSqlElementFactory.composite("MONGO_TABLE_EXPRESSION");
  IElementType MONGO_TABLE_REFERENCE = MongoSqlElementFactory.composite("MONGO_TABLE_REFERENCE");
  IElementType MONGO_UNARY_EXPRESSION = MongoSqlElementFactory.composite("MONGO_UNARY_EXPRESSION");
  IElementType MONGO_WHERE_CLAUSE = MongoSqlElementFactory.composite("MONGO_WHERE_CLAUSE");

  /**
   * Token types: for keywords, operators and punctuation the string is the token's spelling, with
   * keywords written in upper case.
   */
  IElementType MONGO_ALL = MongoSqlElementFactory.token("ALL");
  IElementType MONGO_AND = MongoSqlElementFactory.token("AND");
  IElementType MONGO_AS = MongoSqlElementFactory.token("AS");
  IElementType MONGO_ASC = MongoSqlElementFactory.token("ASC");
  IElementType MONGO_BETWEEN = MongoSqlElementFactory.token("BETWEEN");
  IElementType MONGO_BY = MongoSqlElementFactory.token("BY");
  IElementType MONGO_COLON = MongoSqlElementFactory.token(":");
  IElementType MONGO_COMMA = MongoSqlElementFactory.token(",");
  IElementType MONGO_DESC = MongoSqlElementFactory.token("DESC");
  IElementType MONGO_DISTINCT = MongoSqlElementFactory.token("DISTINCT");
  IElementType MONGO_DOT = MongoSqlElementFactory.token(".");
  IElementType MONGO_FALSE = MongoSqlElementFactory.token("FALSE");
  /**
   * Float, identifier and integer tokens take symbolic SQL_-prefixed names instead of a spelling,
   * because their text differs from one token to the next.
   */
  IElementType MONGO_FLOAT_TOKEN = MongoSqlElementFactory.token("SQL_FLOAT_TOKEN");
  IElementType MONGO_FROM = MongoSqlElementFactory.token("FROM");
  IElementType MONGO_FULL = MongoSqlElementFactory.token("FULL");
  IElementType MONGO_GROUP = MongoSqlElementFactory.token("GROUP");
  IElementType MONGO_HAVING = MongoSqlElementFactory.token("HAVING");
  IElementType MONGO_IDENTIFIER_TOKEN = MongoSqlElementFactory.token("SQL_IDENTIFIER_TOKEN");
  IElementType MONGO_IN = MongoSqlElementFactory.token("IN");
  /**
   * INFINITY and NAN are keyword tokens of their own, separate from MONGO_INTEGER_TOKEN and
   * MONGO_FLOAT_TOKEN, so a check for numeric tokens alone does not cover them.
   */
  IElementType MONGO_INFINITY = MongoSqlElementFactory.token("INFINITY");
  IElementType MONGO_INNER = MongoSqlElementFactory.token("INNER");
  IElementType MONGO_INTEGER_TOKEN = MongoSqlElementFactory.token("SQL_INTEGER_TOKEN");
  IElementType MONGO_IS = MongoSqlElementFactory.token("IS");
  IElementType MONGO_JOIN = MongoSqlElementFactory.token("JOIN");
  IElementType MONGO_LEFT = MongoSqlElementFactory.token("LEFT");
  IElementType MONGO_LEFT_BRACE = MongoSqlElementFactory.token("{");
  IElementType MONGO_LEFT_BRACKET = MongoSqlElementFactory.token("[");
  IElementType MONGO_LEFT_PAREN = MongoSqlElementFactory.token("(");
  IElementType MONGO_LIKE = MongoSqlElementFactory.token("LIKE");
  IElementType MONGO_LIMIT = MongoSqlElementFactory.token("LIMIT");
  IElementType MONGO_NAN = MongoSqlElementFactory.token("NAN");
  IElementType MONGO_NEW = MongoSqlElementFactory.token("NEW");
  IElementType MONGO_NOT = MongoSqlElementFactory.token("NOT");
  IElementType MONGO_NULL = MongoSqlElementFactory.token("NULL");
  IElementType MONGO_OFFSET = MongoSqlElementFactory.token("OFFSET");
  IElementType MONGO_ON = MongoSqlElementFactory.token("ON");
  IElementType MONGO_OP_DIV = MongoSqlElementFactory.token("/");
  IElementType MONGO_OP_EQ = MongoSqlElementFactory.token("=");
  /**
   * "=" and "==" are two distinct types, so code that treats both as equality has to test for each
   * one.
   */
  IElementType MONGO_OP_EQQ = MongoSqlElementFactory.token("==");
  IElementType MONGO_OP_GE = MongoSqlElementFactory.token(">=");
  IElementType MONGO_OP_GT = MongoSqlElementFactory.token(">");
  IElementType MONGO_OP_LE = MongoSqlElementFactory.token("<=");
  IElementType MONGO_OP_LT = MongoSqlElementFactory.token("<");
  IElementType MONGO_OP_MINUS = MongoSqlElementFactory.token("-");
  IElementType MONGO_OP_MODULO = MongoSqlElementFactory.token("%");
  IElementType MONGO_OP_MUL = MongoSqlElementFactory.token("*");
  /**
   * Likewise "<>" and "!=" are two distinct not-equal types, and both need listing wherever
   * not-equal is matched.
   */
  IElementType MONGO_OP_NEQ = MongoSqlElementFactory.token("<>");
  IElementType MONGO_OP_NEQ2 = MongoSqlElementFactory.token("!=");
  IElementType MONGO_OP_PLUS = MongoSqlElementFactory.token("+");
  IElementType MONGO_OR = MongoSqlElementFactory.token("OR");
  IElementType MONGO_ORDER = MongoSqlElementFactory.token("ORDER");
  IElementType MONGO_OUTER = MongoSqlElementFactory.token("OUTER");
  IElementType MONGO_RIGHT = MongoSqlElementFactory.token("RIGHT");
  IElementType MONGO_RIGHT_BRACE = MongoSqlElementFactory.token("}");
  IElementType MONGO_RIGHT_BRACKET = MongoSqlElementFactory.token("]");
  IElementType MONGO_RIGHT_PAREN = MongoSqlElementFactory.token(")");
  IElementType MONGO_SELECT = MongoSqlElementFactory.token("SELECT");
  IElementType MONGO_SEMICOLON = MongoSqlElementFactory.token(";");
  /**
   * SORT has its own token type, separate from ORDER, so matching one does not match the other.
   */
  IElementType MONGO_SORT = MongoSqlElementFactory.token("SORT");
  IElementType MONGO_TRUE = MongoSqlElementFactory.token("TRUE");
  IElementType MONGO_USING = MongoSqlElementFactory.token("USING");
  IElementType MONGO_WHERE = MongoSqlElementFactory.token("WHERE");
}
