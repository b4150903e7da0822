// Stand-in for the host IDE's plug-in loading: reads META-INF/plugin.xml and creates what it registers.
package com.intellij.ide.plugins;

import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.stubs.StubRegistry;
import com.intellij.psi.stubs.StubRegistryExtension;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PluginLoader {
  private static final Map<String, ParserDefinition> ourParserDefinitions = new ConcurrentHashMap<>();
  private final Map<String, SyntaxHighlighterFactory> myHighlighterFactories = new HashMap<>();
  private final StubRegistry myStubRegistry = new StubRegistry();

  /** Loads the plug-in whose descriptor is META-INF/plugin.xml on the class path. */
  public static @NotNull PluginLoader load() throws Exception {
    PluginLoader plugin = new PluginLoader();
    try (InputStream stream = PluginLoader.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      if (stream == null) throw new IllegalStateException("META-INF/plugin.xml not found");
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
      for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof Element && ((Element)node).getTagName().equals("extensions")) plugin.register((Element)node);
      }
    }
    return plugin;
  }

  private void register(Element extensions) throws Exception {
    for (Node node = extensions.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (!(node instanceof Element)) continue;
      Element extension = (Element)node;
      String language = extension.getAttribute("language");
      switch (extension.getTagName()) {
        case "lang.parserDefinition":
          ourParserDefinitions.put(language, create(extension.getAttribute("implementationClass")));
          break;
        case "lang.syntaxHighlighterFactory":
          myHighlighterFactories.put(language, create(extension.getAttribute("implementationClass")));
          break;
        case "stubElementRegistryExtension":
          this.<StubRegistryExtension>create(extension.getAttribute("implementation")).register(myStubRegistry);
          break;
        default:
          throw new IllegalStateException("Unknown extension: " + extension.getTagName());
      }
    }
  }

  @SuppressWarnings("unchecked")
  private <T> T create(String className) throws Exception {
    Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
    constructor.setAccessible(true);
    return (T)constructor.newInstance();
  }

  public static @Nullable ParserDefinition getParserDefinition(@NotNull Language language) {
    return ourParserDefinitions.get(language.getID());
  }

  public @Nullable SyntaxHighlighterFactory getSyntaxHighlighterFactory(@NotNull String language) {
    return myHighlighterFactories.get(language);
  }

  public @NotNull StubRegistry getStubRegistry() {
    return myStubRegistry;
  }
}
