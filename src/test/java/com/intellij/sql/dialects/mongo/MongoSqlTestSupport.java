package com.intellij.sql.dialects.mongo;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The host's part in the tests: the plug-in loaded from plugin.xml, parses through its parser
 * definition, and short views of tokens and trees.
 */
final class MongoSqlTestSupport {
  /**
   * Must stay above DEFINITION: getParserDefinition reads the map that load() fills, and static
   * fields initialise in text order.
   */
  static final PluginLoader PLUGIN = load();
  static final ParserDefinition DEFINITION = PluginLoader.getParserDefinition(MongoSqlDialect.INSTANCE);

  private MongoSqlTestSupport() {
  }

  private static PluginLoader load() {
    try {
      return PluginLoader.load();
    }
    catch (Exception e) {
      // A static initialiser cannot throw checked exceptions, so the failure is wrapped and stops
      // class loading.
      throw new IllegalStateException(e);
    }
  }

  /** "TYPE text" for each token but whitespace; checks that the tokens cover the text. */
  static List<String> tokens(Lexer lexer, String text) {
    List<String> tokens = new ArrayList<>();
    int end = 0;
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      // Each token must start where the one before it ended, with no gap or overlap.
      assertEquals(end, lexer.getTokenStart());
      end = lexer.getTokenEnd();
      if (lexer.getTokenType() != TokenType.WHITE_SPACE) tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), end));
    }
    // The last token must end at the end of the text; empty text passes with end 0.
    assertEquals(text.length(), end);
    return tokens;
  }

  static ASTNode parse(String text) {
    return parse(MongoSqlParserDefinition.MONGO_SQL_FILE, text);
  }

  static ASTNode parse(IElementType root, String text) {
    PsiBuilder builder = new PsiBuilder(DEFINITION, DEFINITION.createLexer(null), text);
    ASTNode node = DEFINITION.createParser(null).parse(root, builder);
    // The tree's text must equal the input, so the parser drops no characters, even in error
    // recovery.
    assertEquals(text, node.getText());
    return node;
  }

  /** A node as NAME(children) without the SQL_/MONGO_ prefix, a token as its text, errors as ERROR<message>. */
  static String tree(ASTNode node) {
    if (node.isLeaf()) return node.getText();
    String name = name(node);
    // An error node shows its message in angle brackets; one with no children prints only that,
    // e.g. "ERROR_ELEMENT<BY expected, got '1'>".
    if (node.getErrorMessage() != null) name += "<" + node.getErrorMessage() + ">";
    List<String> children = node.getChildren().stream().filter(n -> n.getElementType() != TokenType.WHITE_SPACE)
      .map(MongoSqlTestSupport::tree).collect(Collectors.toList());
    return children.isEmpty() ? name : name + "(" + String.join(" ", children) + ")";
  }

  static String name(ASTNode node) {
    // Only a leading prefix is removed, e.g. SQL_SELECT_CLAUSE becomes SELECT_CLAUSE.
    return node.getElementType().toString().replaceFirst("^(SQL|MONGO)_", "");
  }

  /** The nodes of the given name, in text order. */
  static List<ASTNode> find(ASTNode node, String name) {
    List<ASTNode> result = new ArrayList<>();
    // Pre-order: a node comes before its descendants, so outer matches come first.
    if (name(node).equals(name)) result.add(node);
    for (ASTNode child : node.getChildren()) result.addAll(find(child, name));
    return result;
  }

  static List<String> errors(ASTNode node) {
    // Error messages come in text order, one for each error node.
    return find(node, "ERROR_ELEMENT").stream().map(ASTNode::getErrorMessage).collect(Collectors.toList());
  }
}
