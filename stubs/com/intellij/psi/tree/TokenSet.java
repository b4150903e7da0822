// Stand-in for the host IDE's token set: a fixed set of element types.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class TokenSet {
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static @NotNull TokenSet create(IElementType... types) {
    return new TokenSet(Set.copyOf(Arrays.asList(types)));
  }

  public boolean contains(IElementType type) {
    return type != null && myTypes.contains(type);
  }
}
