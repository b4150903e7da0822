/*
 * Reads a query file, the first argument or example/queries.sql by default, and prints each
 * non-whitespace token with its text and highlight key, then parses the same text and prints the
 * tree. Both the highlighter factory and the parser definition are looked up by the language id
 * MongoDB, so the plug-in must be loaded first to register them.
 */
import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.impl.SqlCollectionLiteralExpressionImpl;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Does the host's part: loads the plug-in from META-INF/plugin.xml, then prints the tokens of a Mongo
 * SQL file with their highlight keys and its PSI tree.
 */
public final class MongoSqlExample {
  public static void main(String[] args) throws Exception {
    PluginLoader plugin = PluginLoader.load();
    String text = Files.readString(Path.of(args.length > 0 ? args[0] : "example/queries.sql"));

    SyntaxHighlighter highlighter = plugin.getSyntaxHighlighterFactory("MongoDB").getSyntaxHighlighter();
    Lexer lexer = highlighter.getHighlightingLexer();
    System.out.println("Tokens:");
    // The loop ends when getTokenType returns null, which marks the end of the text.
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() == TokenType.WHITE_SPACE) continue;
      String token = text.substring(lexer.getTokenStart(), lexer.getTokenEnd());
      System.out.println("  " + lexer.getTokenType() + " '" + token + "' " + highlighter.getTokenHighlight(lexer.getTokenType()));
    }

    ParserDefinition definition = PluginLoader.getParserDefinition(Language.findLanguageByID("MongoDB"));
    // The tree is built with a separate lexer from the parser definition, because the highlighting
    // lexer above has already run to the end of the text.
    PsiBuilder builder = new PsiBuilder(definition, definition.createLexer(null), text);
    System.out.println("PSI tree:");
    print(definition.createParser(null).parse(definition.getFileNodeType(), builder), "");
  }

  /**
   * Prints one node per line, indenting two spaces per level and skipping whitespace nodes with
   * their subtrees. A node without PSI shows its text, and a node with PSI shows its class name.
   * Error messages follow a colon, and collection literals also show their derived type.
   */
  private static void print(ASTNode node, String indent) {
    if (node.getElementType() == TokenType.WHITE_SPACE) return;
    PsiElement psi = node.getPsi();
    StringBuilder line = new StringBuilder(indent).append(node.getElementType());
    if (psi == null) line.append(" '").append(node.getText()).append("'");
    else line.append(" ").append(psi.getClass().getSimpleName());
    if (node.getErrorMessage() != null) line.append(": ").append(node.getErrorMessage());
    if (psi instanceof SqlCollectionLiteralExpressionImpl) line.append(" type ").append(((SqlExpression)psi).getDasType());
    System.out.println(line);
    for (ASTNode child : node.getChildren()) print(child, indent + "  ");
  }
}
