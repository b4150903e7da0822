// Stand-in for the host IDE's PSI tree helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  /** The nearest strict ancestor of the given class. */
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, Class<T> aClass) {
    // This climbs past a PsiFile; IntelliJ stops there with null.
    for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }
}
