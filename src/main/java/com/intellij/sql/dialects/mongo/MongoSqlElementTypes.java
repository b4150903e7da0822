/*
 * Empty marker interfaces grouped under All, which the element factory implements.
 */
package com.intellij.sql.dialects.mongo;

public interface MongoSqlElementTypes {
  interface All extends Misc, Stubs, Extra {
  }

  interface Misc {
  }

  interface Stubs {
  }

  interface Extra {
  }
}
