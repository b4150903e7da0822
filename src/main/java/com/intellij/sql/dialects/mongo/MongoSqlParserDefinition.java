/*
 * Wires MongoSQL into the platform by supplying its lexer, parser, element factory and file node
 * type. Each create method returns a new instance per call, while the file node type is one shared
 * constant.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.sql.dialects.base.SqlElementFactory;
import com.intellij.sql.dialects.base.SqlParserDefinitionBase;
import com.intellij.sql.psi.stubs.elementTypes.SqlFileElementType;

import org.jetbrains.annotations.NotNull;

public final class MongoSqlParserDefinition extends SqlParserDefinitionBase {
  /**
   * One static instance serves as the root element type of every MongoSQL file.
   */
  public static final SqlFileElementType MONGO_SQL_FILE = new SqlFileElementType("MONGO_SQL_FILE", MongoSqlDialect.INSTANCE);

  @Override
  protected SqlElementFactory createElementFactory() {
    return new MongoSqlElementFactory();
  }

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new MongoSqlLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser(Project project) {
    return new MongoSqlParser();
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return MONGO_SQL_FILE;
  }
}
