// Stand-in for the host IDE's SQL message bundle.
package com.intellij.sql;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public final class SqlBundle {
  private SqlBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.SqlBundle").getString(key), params);
  }
}
