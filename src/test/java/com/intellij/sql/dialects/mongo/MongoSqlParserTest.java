/*
 * Parses Mongo SQL through the support helpers and compares the trees. A tree is printed as
 * element names without the SQL_ or MONGO_ prefix, tokens as their text and errors as
 * ERROR_ELEMENT<message>. Each parse also checks that the tree's text equals the input, so error
 * recovery must keep every character.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlLazyElementTypeImpl;

import java.util.List;

import org.junit.jupiter.api.Test;

import static com.intellij.sql.dialects.mongo.MongoSqlTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MongoSqlParserTest {
  @Test
  void selectStatements() {
    // The first of the two statements uses every clause. WHERE, GROUP BY and HAVING sit inside the
    // table expression, while ORDER BY and LIMIT/OFFSET follow it. The 2 in GROUP BY becomes a
    // positional reference, and SORT BY gives the same order-by clause as ORDER BY.
    assertEquals("SQL_FILE(SELECT_STATEMENT(SIMPLE_QUERY_EXPRESSION(" +
                 "SELECT_CLAUSE(SELECT SELECT_OPTION(DISTINCT) COLUMN_REFERENCE(a) , SELECT_ALIAS_DEFINITION(COLUMN_REFERENCE(b) AS IDENTIFIER(x))) " +
                 "TABLE_EXPRESSION(FROM_CLAUSE(FROM FROM_ALIAS_DEFINITION(TABLE_REFERENCE(coll) IDENTIFIER(c))) " +
                 "WHERE_CLAUSE(WHERE BINARY_EXPRESSION(COLUMN_REFERENCE(a) > NUMERIC_LITERAL(1))) " +
                 "GROUP_BY_CLAUSE(GROUP BY COLUMN_REFERENCE(a) , POSITIONAL_REFERENCE(2)) " +
                 "HAVING_CLAUSE(HAVING BINARY_EXPRESSION(COLUMN_REFERENCE(a) > NUMERIC_LITERAL(1)))) " +
                 "ORDER_BY_CLAUSE(ORDER BY COLUMN_REFERENCE(b) DESC) " +
                 "LIMIT_OFFSET_CLAUSE(LIMIT_CLAUSE(LIMIT NUMERIC_LITERAL(10)) OFFSET_CLAUSE(OFFSET NUMERIC_LITERAL(5))))) ; " +
                 "SELECT_STATEMENT(SIMPLE_QUERY_EXPRESSION(SELECT_CLAUSE(SELECT COLUMN_REFERENCE(*)) " +
                 "TABLE_EXPRESSION(FROM_CLAUSE(FROM TABLE_REFERENCE(t))) ORDER_BY_CLAUSE(SORT BY COLUMN_REFERENCE(a)))))",
                 tree(parse("SELECT DISTINCT a, b AS x FROM coll c WHERE a > 1 GROUP BY a, 2 HAVING a > 1 ORDER BY b DESC LIMIT 10 OFFSET 5;" +
                            " SELECT * FROM t SORT BY a")));
  }

  @Test
  void joinsAndSubqueries() {
    ASTNode from = find(parse("SELECT * FROM a JOIN b ON a.x = b.y LEFT OUTER JOIN c ON c.z = a.x " +
                              "INNER JOIN (SELECT k FROM d) AS s ON s.k = a.k"), "FROM_CLAUSE").get(0);
    // Joins nest to the left, so each JOIN wraps everything before it. An aliased subquery becomes
    // an alias definition around a parenthesized join expression.
    assertEquals("FROM_CLAUSE(FROM JOIN_EXPRESSION(JOIN_EXPRESSION(JOIN_EXPRESSION(TABLE_REFERENCE(a) JOIN TABLE_REFERENCE(b) " +
                 "JOIN_CONDITION_CLAUSE(ON BINARY_EXPRESSION(COLUMN_REFERENCE(REFERENCE(a) . x) = COLUMN_REFERENCE(REFERENCE(b) . y)))) " +
                 "LEFT OUTER JOIN TABLE_REFERENCE(c) " +
                 "JOIN_CONDITION_CLAUSE(ON BINARY_EXPRESSION(COLUMN_REFERENCE(REFERENCE(c) . z) = COLUMN_REFERENCE(REFERENCE(a) . x)))) " +
                 "INNER JOIN FROM_ALIAS_DEFINITION(PARENTHESIZED_JOIN_EXPRESSION(( PARENTHESIZED_QUERY_EXPRESSION(" +
                 "SELECT_CLAUSE(SELECT COLUMN_REFERENCE(k)) TABLE_EXPRESSION(FROM_CLAUSE(FROM TABLE_REFERENCE(d)))) )) AS IDENTIFIER(s)) " +
                 "JOIN_CONDITION_CLAUSE(ON BINARY_EXPRESSION(COLUMN_REFERENCE(REFERENCE(s) . k) = COLUMN_REFERENCE(REFERENCE(a) . k)))))",
                 tree(from));
    assertEquals("FROM_CLAUSE(FROM FROM_ALIAS_DEFINITION(PARENTHESIZED_JOIN_EXPRESSION(( JOIN_EXPRESSION(TABLE_REFERENCE(u) JOIN " +
                 "TABLE_REFERENCE(v) JOIN_CONDITION_CLAUSE(ON BINARY_EXPRESSION(COLUMN_REFERENCE(REFERENCE(u) . i) = " +
                 "COLUMN_REFERENCE(REFERENCE(v) . i)))) )) IDENTIFIER(w)))",
                 tree(find(parse("SELECT * FROM (u JOIN v ON u.i = v.i) w"), "FROM_CLAUSE").get(0)));
    // A comma between tables also makes a join expression, with the comma as its operator.
    assertEquals("FROM_CLAUSE(FROM JOIN_EXPRESSION(TABLE_REFERENCE(x) , FROM_ALIAS_DEFINITION(TABLE_REFERENCE(y) IDENTIFIER(z))))",
                 tree(find(parse("SELECT * FROM x, y z"), "FROM_CLAUSE").get(0)));
  }

  @Test
  void expressionPrecedence() {
    ASTNode where = find(parse("SELECT * FROM t WHERE a = 1 OR b == 2 AND NOT c BETWEEN 1 AND 5 AND d NOT IN (1, 2) " +
                               "AND e NOT LIKE 'x%' AND f IS NOT NULL AND -g * 2 + h % 3 > 0"), "WHERE_CLAUSE").get(0);
    // The tree shows binding from loosest to tightest: OR, then AND folding to the left, then
    // comparisons, then + and -, then * and %, then unary minus. NOT covers the whole BETWEEN
    // expression, and the AND inside BETWEEN is its bound. NOT IN, NOT LIKE and IS NOT are each
    // grouped into one generic element.
    assertEquals("WHERE_CLAUSE(WHERE BINARY_EXPRESSION(BINARY_EXPRESSION(COLUMN_REFERENCE(a) = NUMERIC_LITERAL(1)) OR " +
                 "BINARY_EXPRESSION(BINARY_EXPRESSION(BINARY_EXPRESSION(BINARY_EXPRESSION(BINARY_EXPRESSION(" +
                 "BINARY_EXPRESSION(COLUMN_REFERENCE(b) == NUMERIC_LITERAL(2)) AND " +
                 "UNARY_EXPRESSION(NOT BETWEEN_EXPRESSION(COLUMN_REFERENCE(c) BETWEEN NUMERIC_LITERAL(1) AND NUMERIC_LITERAL(5)))) AND " +
                 "BINARY_EXPRESSION(COLUMN_REFERENCE(d) GENERIC_ELEMENT(NOT IN) PARENTHESIZED_EXPRESSION(( NUMERIC_LITERAL(1) , NUMERIC_LITERAL(2) )))) AND " +
                 "BINARY_EXPRESSION(COLUMN_REFERENCE(e) GENERIC_ELEMENT(NOT LIKE) BINARY_EXPRESSION(STRING_LITERAL('x%')))) AND " +
                 "BINARY_EXPRESSION(COLUMN_REFERENCE(f) GENERIC_ELEMENT(IS NOT) SPECIAL_LITERAL(NULL))) AND " +
                 "BINARY_EXPRESSION(BINARY_EXPRESSION(BINARY_EXPRESSION(UNARY_EXPRESSION(- COLUMN_REFERENCE(g)) * NUMERIC_LITERAL(2)) + " +
                 "BINARY_EXPRESSION(COLUMN_REFERENCE(h) % NUMERIC_LITERAL(3))) > NUMERIC_LITERAL(0)))))",
                 tree(where));
  }

  @Test
  void singleTokenOperatorsAreNotWrapped() {
    // The regex strips the WHERE clause and the outer AND node. What remains shows that a one-word
    // LIKE or IN stays a plain token.
    assertEquals("BINARY_EXPRESSION(COLUMN_REFERENCE(a) LIKE BINARY_EXPRESSION(STRING_LITERAL('x'))) AND " +
                 "BINARY_EXPRESSION(COLUMN_REFERENCE(b) IN PARENTHESIZED_EXPRESSION(( NUMERIC_LITERAL(1) )))",
                 tree(find(parse("SELECT * FROM t WHERE a LIKE 'x' AND b IN (1)"), "WHERE_CLAUSE").get(0))
                   .replaceAll("^WHERE_CLAUSE\\(WHERE BINARY_EXPRESSION\\((.*)\\)\\)$", "$1"));
  }

  @Test
  void literalsCallsAndConstructors() {
    // Map entries become set assignments of key, colon and value. Named arguments use => or :=, *
    // inside count is a column reference, and NEW before a name makes a constructor call.
    assertEquals("SELECT_CLAUSE(SELECT ARRAY_LITERAL([ NUMERIC_LITERAL(1) , BINARY_EXPRESSION(STRING_LITERAL('a')) , " +
                 "MAP_LITERAL({ SET_ASSIGNMENT(COLUMN_REFERENCE(k) : NUMERIC_LITERAL(2.5)) }) ]) , " +
                 "MAP_LITERAL({ SET_ASSIGNMENT(COLUMN_REFERENCE(a) : BOOLEAN_LITERAL(true)) , SET_ASSIGNMENT(COLUMN_REFERENCE(b) : SPECIAL_LITERAL(NULL)) }) , " +
                 "SPECIAL_LITERAL(NaN) , SPECIAL_LITERAL(Infinity) , " +
                 "FUNCTION_CALL(REFERENCE(f) ARGUMENT_LIST(( ARGUMENT_REFERENCE(x) => NUMERIC_LITERAL(1) , " +
                 "ARGUMENT_REFERENCE(y) := NUMERIC_LITERAL(2) , COLUMN_REFERENCE(z) ))) , " +
                 "FUNCTION_CALL(REFERENCE(count) ARGUMENT_LIST(( COLUMN_REFERENCE(*) ))) , " +
                 "FUNCTION_CALL(NEW REFERENCE(Date) ARGUMENT_LIST(( BINARY_EXPRESSION(STRING_LITERAL('2020-01-01')) ))))",
                 tree(find(parse("SELECT [1, 'a', {k: 2.5}], {a: true, b: NULL}, NaN, Infinity, f(x => 1, y := 2, z), count(*), " +
                                 "NEW Date('2020-01-01') FROM t"), "SELECT_CLAUSE").get(0)));
  }

  @Test
  void syntaxErrorsAndRecovery() {
    // Each of these inputs yields exactly one error, reported at the end of the file.
    assertEquals(List.of("',' or FROM expected, unexpected end of file"), errors(parse("SELECT FROM t")));
    assertEquals(List.of("<select alias definition>, ',' or FROM expected, unexpected end of file"), errors(parse("SELECT a")));

    ASTNode array = parse("SELECT [1, , 3] FROM t");
    // A missing array item becomes an empty error element in its place, and parsing goes on, so
    // the FROM clause is still built.
    assertEquals("ARRAY_LITERAL([ NUMERIC_LITERAL(1) , ERROR_ELEMENT<<expression> expected, got ','> , NUMERIC_LITERAL(3) ])",
                 tree(find(array, "ARRAY_LITERAL").get(0)));
    assertEquals(1, find(array, "TABLE_EXPRESSION").size());

    assertEquals("JOIN_EXPRESSION(TABLE_REFERENCE(t) JOIN TABLE_REFERENCE(u) " +
                 "ERROR_ELEMENT<<from alias definition>, INNER, LEFT, JOIN or ON expected, unexpected end of file>)",
                 tree(find(parse("SELECT a FROM t JOIN u"), "JOIN_EXPRESSION").get(0)));

    // Leading junk is wrapped in its own error element, and the statement after it still parses.
    // An empty WHERE gets an empty error element before the semicolon.
    assertEquals("SQL_FILE(ERROR_ELEMENT<<statement> expected, got 'junk'>(junk) SELECT_STATEMENT(SIMPLE_QUERY_EXPRESSION(" +
                 "SELECT_CLAUSE(SELECT COLUMN_REFERENCE(a)) TABLE_EXPRESSION(FROM_CLAUSE(FROM TABLE_REFERENCE(t)) " +
                 "WHERE_CLAUSE(WHERE ERROR_ELEMENT<<expression> expected, got ';'>)))) ; SELECT_STATEMENT(SIMPLE_QUERY_EXPRESSION(" +
                 "SELECT_CLAUSE(SELECT COLUMN_REFERENCE(b)) TABLE_EXPRESSION(FROM_CLAUSE(FROM TABLE_REFERENCE(u))))))",
                 tree(parse("junk SELECT a FROM t WHERE; SELECT b FROM u")));
  }

  @Test
  void pinnedSequencesAndRecoveredItems() {
    // Once GROUP is read, the missing BY becomes an empty error element, and the item after it is
    // still parsed.
    assertEquals("GROUP_BY_CLAUSE(GROUP ERROR_ELEMENT<BY expected, got '1'> POSITIONAL_REFERENCE(1))",
                 tree(find(parse("SELECT a FROM t GROUP 1"), "GROUP_BY_CLAUSE").get(0)));
    // A map item without a colon is wrapped, key and value, in one error element, and the item
    // after the comma parses normally.
    assertEquals("MAP_LITERAL({ ERROR_ELEMENT<<simple map item> expected, got 'a'>(a 1) , SET_ASSIGNMENT(COLUMN_REFERENCE(b) : NUMERIC_LITERAL(2)) })",
                 tree(find(parse("SELECT {a 1, b: 2} FROM t"), "MAP_LITERAL").get(0)));
    // The stray argument goes into an error element that ends before the closing parenthesis.
    assertEquals("ARGUMENT_LIST(( COLUMN_REFERENCE(a) ERROR_ELEMENT<':=', '=>', ',' or ')' expected, got 'b'>(b) ))",
                 tree(find(parse("SELECT f(a b) FROM t"), "ARGUMENT_LIST").get(0)));
  }

  @Test
  void onlyNonReservedKeywordsAndStringsAreAliases() {
    // The non-reserved desc works as a table alias, and a string literal works as a column alias.
    assertEquals("FROM_ALIAS_DEFINITION(TABLE_REFERENCE(t) IDENTIFIER(desc))", tree(find(parse("SELECT * FROM t desc"), "FROM_ALIAS_DEFINITION").get(0)));
    assertEquals("SELECT_ALIAS_DEFINITION(COLUMN_REFERENCE(a) IDENTIFIER('b'))",
                 tree(find(parse("SELECT a 'b' FROM t"), "SELECT_ALIAS_DEFINITION").get(0)));
    assertEquals(List.of("<from alias definition>, INNER, LEFT, JOIN, ',', WHERE, GROUP, <order by clause> or <limit offset clause> " +
                         "expected, got 'new'"), errors(parse("SELECT * FROM t new")));
  }

  @Test
  void orderByTailRoot() {
    // Parsed with the order-by tail as the root instead of the file type, so an inner node of that
    // type holds the items.
    assertEquals("ORDER_BY_TAIL(ORDER_BY_TAIL(COLUMN_REFERENCE(a) DESC , COLUMN_REFERENCE(b)))",
                 tree(parse(MongoSqlTypes.MONGO_ORDER_BY_TAIL, "a DESC, b")));
  }

  @Test
  void createIndexArgumentsAreUnqualified() {
    // Builds a bare CREATE INDEX statement whose argument list spans the whole text, so its PSI
    // can serve as the reparse context. The inner marker must be closed before the outer one.
    PsiBuilder builder = new PsiBuilder(DEFINITION, DEFINITION.createLexer(null), "(a.b, c)");
    PsiBuilder.Marker statement = builder.mark();
    PsiBuilder.Marker arguments = builder.mark();
    while (!builder.eof()) builder.advanceLexer();
    arguments.done(SqlCompositeElementTypes.SQL_ARGUMENT_LIST);
    statement.done(SqlCompositeElementTypes.SQL_CREATE_INDEX_STATEMENT);
    PsiElement context = builder.getTreeBuilt().getChildren().get(0).getPsi();

    // In the CREATE INDEX context, only unqualified names are accepted, so parsing stops after a
    // and the rest becomes an error. Without a context, the same text gives a qualified reference.
    assertEquals("ARGUMENT_LIST(( COLUMN_REFERENCE(a) ERROR_ELEMENT<':=', '=>', ',' or ')' expected, got '.'>(. b , c) ))",
                 tree(SqlLazyElementTypeImpl.reparseArgumentList(DEFINITION, "(a.b, c)", context)));
    assertEquals("ARGUMENT_LIST(( COLUMN_REFERENCE(REFERENCE(a) . b) , COLUMN_REFERENCE(c) ))",
                 tree(SqlLazyElementTypeImpl.reparseArgumentList(DEFINITION, "(a.b, c)", null)));
  }
}
