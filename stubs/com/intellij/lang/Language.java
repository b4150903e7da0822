// Stand-in for the host IDE's language: a language known by its id.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Language {
  private static final Map<String, Language> ourLanguages = new ConcurrentHashMap<>();
  private final String myId;

  protected Language(@NotNull String id) {
    myId = id;
    // A duplicate id silently overwrites here; the IDE logs an error.
    ourLanguages.put(id, this);
  }

  public @NotNull String getID() {
    return myId;
  }

  public static @Nullable Language findLanguageByID(String id) {
    return id == null ? null : ourLanguages.get(id);
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
