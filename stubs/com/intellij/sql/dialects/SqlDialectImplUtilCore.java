// Stand-in for the host IDE's dialect helpers: reads the system variables a dialect ships.
package com.intellij.sql.dialects;

import com.intellij.sql.dialects.base.SqlLanguageDialectBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SqlDialectImplUtilCore {
  private SqlDialectImplUtilCore() {
  }

  /** The names listed one a line in {@code systemVariables.txt} beside the dialect's class. */
  public static @NotNull Set<String> loadSystemVars(@NotNull SqlLanguageDialectBase dialect) {
    Set<String> result = new LinkedHashSet<>();
    try (InputStream stream = dialect.getClass().getResourceAsStream("systemVariables.txt")) {
      if (stream == null) return result;
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
      for (String line; (line = reader.readLine()) != null; ) {
        if (!line.isBlank()) result.add(line.trim());
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return result;
  }
}
