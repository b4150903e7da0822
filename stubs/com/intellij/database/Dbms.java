// Stand-in for the host IDE's database systems.
package com.intellij.database;

public enum Dbms {
  MONGO
}
