// Stand-in for the host IDE's PSI of a key-value assignment.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlSetAssignment extends PsiElement {
}
