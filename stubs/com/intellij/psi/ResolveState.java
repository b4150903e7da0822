// Stand-in for the host IDE's resolve state, handed along a resolve walk.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public final class ResolveState {
  private static final ResolveState ourInitial = new ResolveState();

  public static @NotNull ResolveState initial() {
    return ourInitial;
  }
}
