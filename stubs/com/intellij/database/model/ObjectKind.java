// Stand-in for the host IDE's kinds of database objects.
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

public final class ObjectKind {
  public static final ObjectKind SCHEMA = new ObjectKind("schema");
  public static final ObjectKind TABLE = new ObjectKind("table");
  public static final ObjectKind COLUMN = new ObjectKind("column");
  public static final ObjectKind ARGUMENT = new ObjectKind("argument");

  private final String myName;

  public ObjectKind(@NotNull String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
