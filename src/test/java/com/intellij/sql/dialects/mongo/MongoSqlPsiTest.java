/*
 * Checks the PSI built for parsed Mongo SQL. It covers which classes the nodes get, the types
 * derived for array and map literals, what map keys resolve to, and how the dialect's resolve
 * rules treat the dotted parts of nested document paths.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.database.model.ObjectKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.mongo.psi.MongoSqlArrayLiteral;
import com.intellij.sql.dialects.mongo.psi.MongoSqlMapLiteral;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlSelectClause;
import com.intellij.sql.psi.SqlSetAssignment;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.intellij.sql.dialects.mongo.MongoSqlTestSupport.find;
import static com.intellij.sql.dialects.mongo.MongoSqlTestSupport.parse;
import static org.junit.jupiter.api.Assertions.*;

class MongoSqlPsiTest {
  /**
   * Collects the derived type of each node with the given name, in text order. A PSI that is not
   * an SqlExpression fails the cast.
   */
  private static List<String> types(ASTNode root, String name) {
    return find(root, name).stream().map(n -> ((SqlExpression)n.getPsi()).getDasType().toString()).collect(Collectors.toList());
  }

  private static PsiElement keyOf(ASTNode root) {
    return find(find(root, "SET_ASSIGNMENT").get(0), "COLUMN_REFERENCE").get(0).getPsi();
  }

  @Test
  void literalsAreTypedThroughTheElementFactory() {
    ASTNode root = parse("SELECT [1, 2], [1, 'a'], {a: 1, b: 'x'} FROM t");
    assertTrue(find(root, "ARRAY_LITERAL").stream().allMatch(n -> n.getPsi() instanceof MongoSqlArrayLiteral));
    // [1, 2] gives array<int>, while [1, 'a'] lists both element types. A map's type is a table
    // with one column per key.
    assertEquals(List.of("array<int>", "array<int | string>"), types(root, "ARRAY_LITERAL"));
    assertInstanceOf(MongoSqlMapLiteral.class, find(root, "MAP_LITERAL").get(0).getPsi());
    assertEquals(List.of("table(a int, b string)"), types(root, "MAP_LITERAL"));
    assertInstanceOf(SqlSelectClause.class, find(root, "SELECT_CLAUSE").get(0).getPsi());
    assertInstanceOf(SqlSetAssignment.class, find(root, "SET_ASSIGNMENT").get(0).getPsi());
    assertInstanceOf(SqlReferenceExpression.class, find(root, "TABLE_REFERENCE").get(0).getPsi());
  }

  @Test
  void nestedAndEmptyCollectionTypes() {
    ASTNode root = parse("SELECT [], [{k: 2.5}, {k: 1e1}], {m: {\"n\": NULL}, 'it''s': -1, `p`: (NaN)} FROM t");
    // An empty array has element type unknown, and 2.5 and 1e1 both type as double, so the two
    // maps share one type.
    assertEquals(List.of("array<unknown>", "array<table(k double)>"), types(root, "ARRAY_LITERAL"));
    // Keys lose their double, single or back quotes, and the doubled quote is undone. NULL types
    // as null, -1 as int and (NaN) as double.
    assertEquals("table(m table(n null), it's int, p double)", types(root, "MAP_LITERAL").get(2));
  }

  @Test
  void mapKeyResolvesToItsLiteralInsideSelectOnly() {
    ASTNode select = parse("SELECT {a: 1} AS m FROM t");
    assertInstanceOf(SqlAsExpression.class, find(select, "SELECT_ALIAS_DEFINITION").get(0).getPsi());
    // Inside a SELECT list, even behind an alias, a map key resolves to the map literal that holds
    // it.
    assertSame(find(select, "MAP_LITERAL").get(0).getPsi(), ((SqlReferenceExpression)keyOf(select)).resolve());

    assertNull(((SqlReferenceExpression)keyOf(parse("SELECT x FROM t WHERE {a: 1} = x"))).resolve());
  }

  @Test
  void mapKeyResolvesThroughCollectionsAndAssignments() {
    ASTNode root = parse("SELECT [{o: {a: 1}}] FROM t");
    List<ASTNode> maps = find(root, "MAP_LITERAL");
    PsiElement inner = find(find(maps.get(1), "SET_ASSIGNMENT").get(0), "COLUMN_REFERENCE").get(0).getPsi();
    // Each key resolves to its nearest map, including a map inside an array. Keys inside a WHERE
    // condition or a function argument stay unresolved.
    assertSame(maps.get(1).getPsi(), ((SqlReferenceExpression)inner).resolve());
    assertSame(maps.get(0).getPsi(), ((SqlReferenceExpression)keyOf(root)).resolve());
    assertNull(((SqlReferenceExpression)keyOf(parse("SELECT f({a: 1}) FROM t"))).resolve());
  }

  @Test
  void nestedDocumentFieldsQualifyColumns() {
    ASTNode root = parse("SELECT doc.sub.leaf FROM coll");
    List<ASTNode> qualifiers = find(root, "REFERENCE");
    assertEquals(List.of("doc.sub", "doc"), qualifiers.stream().map(ASTNode::getText).collect(Collectors.toList()));
    for (ASTNode qualifier : qualifiers) {
      assertSame(SqlDbElementType.ANY, ((SqlReferenceExpression)qualifier.getPsi()).getReferenceElementType().getTargetKind());
      // Each qualifier in doc.sub.leaf has target kind ANY and is accepted as a column, while doc
      // is refused where only tables are wanted.
      assertTrue(MongoSqlDialect.INSTANCE.isResolveTargetAccepted(null, SqlDbElementType.ANY, Set.of(ObjectKind.COLUMN),
                                                                  qualifier.getPsi(), false, false));
    }
    PsiElement table = find(root, "TABLE_REFERENCE").get(0).getPsi();
    assertFalse(MongoSqlDialect.INSTANCE.isResolveTargetAccepted(null, SqlDbElementType.ANY, Set.of(ObjectKind.COLUMN), table, false, false));
    assertTrue(MongoSqlDialect.INSTANCE.isResolveTargetAccepted(null, ObjectKind.TABLE, Set.of(ObjectKind.TABLE), table, false, false));
    assertFalse(MongoSqlDialect.INSTANCE.isResolveTargetAccepted(null, SqlDbElementType.ANY, Set.of(ObjectKind.TABLE), qualifiers.get(1).getPsi(),
                                                                 false, false));
    // A column's parents may be tables or columns, so columns can nest. A table's only parent kind
    // is schema.
    assertEquals(List.of(ObjectKind.TABLE, ObjectKind.COLUMN),
                 List.copyOf(MongoSqlDialect.INSTANCE.getParentDbTypes(new LinkedHashSet<>(), ObjectKind.COLUMN)));
    assertEquals(List.of(ObjectKind.SCHEMA), List.copyOf(MongoSqlDialect.INSTANCE.getParentDbTypes(new LinkedHashSet<>(), ObjectKind.TABLE)));
  }
}
