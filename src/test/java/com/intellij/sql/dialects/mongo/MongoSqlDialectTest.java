/*
 * Checks the dialect singleton's answers that need no parsing: supported operators, statement
 * separators, feature flags, its type map, its system variables and what Enter inserts after
 * BEGIN. It also checks the highlighter and the file stub serializer. These two are taken through
 * the PLUGIN loaded from plugin.xml rather than built directly, so the same tests also cover their
 * registration.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lang.ASTNode;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.TokenType;
import com.intellij.psi.stubs.StubRegistry;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.BuiltinFunction;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.stubs.serializers.SqlFileStubSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.intellij.sql.dialects.mongo.MongoSqlDialect.INSTANCE;
import static com.intellij.sql.dialects.mongo.MongoSqlTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class MongoSqlDialectTest {
  @Test
  void operatorsSeparatorsAndFlags() {
    for (IElementType op : List.of(MongoSqlTypes.MONGO_OP_PLUS, MongoSqlTypes.MONGO_OP_MINUS, MongoSqlTypes.MONGO_OP_MUL, MongoSqlTypes.MONGO_OP_DIV,
                                   MongoSqlTypes.MONGO_OP_MODULO, MongoSqlTypes.MONGO_OP_EQ, MongoSqlTypes.MONGO_OP_EQQ, MongoSqlTypes.MONGO_OP_NEQ,
                                   MongoSqlTypes.MONGO_OP_NEQ2, MongoSqlTypes.MONGO_OP_LT, MongoSqlTypes.MONGO_OP_LE, MongoSqlTypes.MONGO_OP_GT,
                                   MongoSqlTypes.MONGO_OP_GE, MongoSqlTypes.MONGO_AND, MongoSqlTypes.MONGO_OR, MongoSqlTypes.MONGO_NOT,
                                   MongoSqlTypes.MONGO_IS, MongoSqlTypes.MONGO_LIKE, MongoSqlTypes.MONGO_IN)) {
      assertTrue(INSTANCE.isOperatorSupported(op), op.toString());
    }
    // A null token type gives false rather than an error, and the shared assignment token is not a
    // Mongo operator.
    assertFalse(INSTANCE.isOperatorSupported(null));
    assertFalse(INSTANCE.isOperatorSupported(SqlCommonTokens.SQL_OP_ASSIGN));
    assertTrue(INSTANCE.getStatementSeparators().contains(MongoSqlTypes.MONGO_SEMICOLON));
    // Only the semicolon separates statements; the comma must not.
    assertFalse(INSTANCE.getStatementSeparators().contains(MongoSqlTypes.MONGO_COMMA));
    assertTrue(INSTANCE.supportsJoinUsing());
    assertTrue(INSTANCE.supportsNestedColumns());
    assertEquals("MONGO", INSTANCE.getDbms().name());
  }

  @Test
  void typeMapHoldsMongoTypes() {
    Map<String, BuiltinFunction.Type> types = INSTANCE.getTypes();
    List<String> mongo = List.of("double", "string", "object", "array", "binData", "objectId", "bool", "date", "regex", "code", "int",
                                 "timestamp", "long", "decimal", "minKey", "maxKey", "number");
    for (String name : mongo) {
      // Each Mongo type name maps to a Type bound to this dialect, and the two are compared with
      // equals.
      assertEquals(new BuiltinFunction.Type(name, INSTANCE), types.get(name));
    }
    // Counting the entries owned by this dialect proves that the map holds exactly these 17 Mongo
    // types. Entries of other dialects may still be present.
    assertEquals(mongo.size(), types.values().stream().filter(t -> t.dialect() == INSTANCE).count());
  }

  @Test
  void systemVariablesComeFromTheShippedList() {
    Set<String> variables = INSTANCE.getSystemVariables();
    // The comparison with a List also checks order, so the returned set must keep the order of the
    // list. The add call checks that the set cannot be changed.
    assertEquals(List.of("NOW", "CLUSTER_TIME", "ROOT", "CURRENT", "REMOVE", "DESCEND", "PRUNE", "KEEP", "SEARCH_META", "USER_ROLES"),
                 List.copyOf(variables));
    assertThrows(UnsupportedOperationException.class, () -> variables.add("X"));
  }

  @Test
  void highlighterFromPluginXml() {
    SyntaxHighlighter highlighter = PLUGIN.getSyntaxHighlighterFactory("MongoDB").getSyntaxHighlighter();
    Lexer lexer = highlighter.getHighlightingLexer();
    List<String> keys = new ArrayList<>();
    // The sample covers mixed-case keywords, a backquoted identifier and a line comment ended by a
    // newline. It also has three kinds of brackets, an integer and a float, a string with a
    // doubled quote, a block comment and a character the lexer rejects.
    for (lexer.start("select `f`, x.y FROM c -- n\n(a == 1) [{:}]; 2.5 'it''s' /* c */ #"); lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() != TokenType.WHITE_SPACE) keys.add(highlighter.getTokenHighlight(lexer.getTokenType()));
    }
    // Both == and the map colon give SQL_OPERATION_SIGN, and both comment kinds give SQL_COMMENT.
    assertEquals(List.of("SQL_KEYWORD", "SQL_IDENTIFIER", "SQL_COMMA", "SQL_IDENTIFIER", "SQL_DOT", "SQL_IDENTIFIER", "SQL_KEYWORD",
                         "SQL_IDENTIFIER", "SQL_COMMENT", "SQL_BRACKETS", "SQL_IDENTIFIER", "SQL_OPERATION_SIGN", "SQL_NUMBER",
                         "SQL_BRACKETS", "SQL_BRACKETS", "SQL_BRACKETS", "SQL_OPERATION_SIGN", "SQL_BRACKETS", "SQL_BRACKETS",
                         "SQL_SEMICOLON", "SQL_NUMBER", "SQL_STRING", "SQL_COMMENT", "BAD_CHARACTER"), keys);
    assertNull(highlighter.getTokenHighlight(TokenType.WHITE_SPACE));
  }

  @Test
  void fileStubFromPluginXml() throws IOException {
    StubRegistry registry = PLUGIN.getStubRegistry();
    ASTNode file = parse("SELECT a FROM t");
    // Writes a stub for the file node and reads it back under the Mongo file type, so the round
    // trip must keep the type and the dialect id.
    SqlFileStubSerializer.FileStub stub = (SqlFileStubSerializer.FileStub)registry.readStub(MongoSqlParserDefinition.MONGO_SQL_FILE,
                                                                                             registry.writeStub(file));
    assertSame(MongoSqlParserDefinition.MONGO_SQL_FILE, stub.type());
    assertEquals("MongoDB", stub.dialectId());
    // The first child is a SELECT statement, and writing a stub for it is refused with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> registry.writeStub(file.getChildren().get(0)));
  }

  @Test
  void enterClosesAnOpenBeginBlock() {
    List<IElementType> begin = List.of(SqlTokens.SQL_BEGIN);
    // After a lone BEGIN, Enter inserts end; unless the tokens that follow begin with END. A
    // following semicolon on its own does not stop the insertion.
    assertEquals("end;", INSTANCE.getTextToInsertOnEnter(begin, List.of()));
    assertNull(INSTANCE.getTextToInsertOnEnter(begin, List.of(SqlTokens.SQL_END)));
    assertNull(INSTANCE.getTextToInsertOnEnter(begin, List.of(SqlTokens.SQL_END, SqlTokens.SQL_SEMICOLON)));
    assertEquals("end;", INSTANCE.getTextToInsertOnEnter(begin, List.of(SqlTokens.SQL_SEMICOLON)));
    // When another token follows BEGIN in the first list, nothing is inserted.
    assertNull(INSTANCE.getTextToInsertOnEnter(List.of(SqlTokens.SQL_BEGIN, MongoSqlTypes.MONGO_SELECT), List.of()));
  }
}
